/*
 * Groups H.264 NAL units into access units and hands each finished group to a callback. Units are
 * buffered in arrival order. When an incoming unit is judged to start a new access unit, the
 * buffered list goes to the callback and a new list begins with that unit. The last group stays
 * buffered until another unit arrives.
 */
package jp.solveren.android.sdk.domain.encoder;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.infrastructure.nalunit.NalRefIdc;
import jp.solveren.android.sdk.infrastructure.nalunit.NalUnit;
import jp.solveren.android.sdk.infrastructure.nalunit.NalUnitEntropyDecoder;
import jp.solveren.android.sdk.infrastructure.nalunit.NalUnitType;

public final class AccessUnitGrouper {
    /**
     * Type and ref idc of the most recently added unit, compared against the next one.
     */
    private NalUnitType lastNalType;
    private final Callback callback;
    /**
     * Replaced rather than cleared after each hand-off, so the callback may keep the list it
     * receives.
     */
    private List<NalUnit> pendingUnits = new ArrayList<>();
    private NalRefIdc lastRefIdc;

    public interface Callback {
        void onAccessUnit(List<NalUnit> nalUnitList);
    }

    public AccessUnitGrouper(Callback callback) {
        this.callback = callback;
    }

    public final void addNalUnit(NalUnit nalUnit) {
        // Set when the incoming unit starts a new access unit
        boolean startsAccessUnit = false;
        if (!pendingUnits.isEmpty()) {
            // A unit that follows SEI never starts a new group, so it joins the SEI's group.
            if (lastNalType != NalUnitType.SEI) {
                // Splits when exactly one of the two ref idcs is NOT_USE.
                if (nalUnit.getRefIdc() != lastRefIdc && (nalUnit.getRefIdc() == NalRefIdc.NOT_USE || lastRefIdc == NalRefIdc.NOT_USE)) {
                    startsAccessUnit = true;
                } else if (nalUnit.getType() != lastNalType && (nalUnit.getType() == NalUnitType.IDR_PIC || lastNalType == NalUnitType.IDR_PIC)) {
                    startsAccessUnit = true;
                } else if (nalUnit.getType().compareTo(NalUnitType.NONIDR_PIC) >= 0 && nalUnit.getType().compareTo(NalUnitType.IDR_PIC) <= 0) {
                    startsAccessUnit = NalUnitEntropyDecoder.readFirstMbInSlice(nalUnit.getPayload()) == 0;
                }
            }
            if (startsAccessUnit) {
                callback.onAccessUnit(pendingUnits);
                pendingUnits = new ArrayList<>();
            }
        }
        lastNalType = nalUnit.getType();
        lastRefIdc = nalUnit.getRefIdc();
        pendingUnits.add(nalUnit);
    }

}
