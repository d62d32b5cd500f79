package jp.solveren.android.sdk.domain.encoder;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import jp.solveren.android.sdk.infrastructure.nalunit.NalUnit;

public class AccessUnitGrouperTest {
    @Test
    public void groupsSlicesIntoAccessUnits() {
        List<List<NalUnit>> groups = new ArrayList<>();
        AccessUnitGrouper grouper = new AccessUnitGrouper(groups::add);
        NalUnit[] units = {
                unit(0x65, 0x88), // IDR slice, first_mb_in_slice 0
                unit(0x65, 0x40), // IDR slice, first_mb_in_slice 1: same picture
                unit(0x41, 0x9a), // non-IDR slice after IDR: new picture
                unit(0x41, 0x40), // second slice of that picture
                unit(0x06, 0x05), // SEI, nal_ref_idc 0: new access unit
                unit(0x41, 0x9a), // a slice after SEI joins it
                unit(0x01, 0x9a), // non-reference slice after a reference one: new access unit
        };
        for (NalUnit unit : units) {
            grouper.addNalUnit(unit);
        }
        assertEquals(3, groups.size());
        assertEquals(List.of(units[0], units[1]), groups.get(0));
        assertEquals(List.of(units[2], units[3]), groups.get(1));
        assertEquals(List.of(units[4], units[5]), groups.get(2));
    }

    private static NalUnit unit(int header, int firstPayloadByte) {
        return new NalUnit(new byte[] {(byte) header, (byte) firstPayloadByte, 0x11});
    }
}
