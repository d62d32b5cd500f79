/*
 * Declares the program calls of the live API: broadcast entrypoints, whether the account may
 * broadcast, statistics, comment threads, program details and program creation. Each method lists
 * its failures separately. These include the exceptions ProgramApiErrorHandler throws for known
 * codes and ProgramApiException for any other code. They also include ErrorResponseParseException,
 * as ProgramApiErrorParser uses for an unreadable error body, and InvalidResponseException, as the
 * reply parsers use for an unreadable success body.
 */
package jp.solveren.android.sdk.program;

import java.util.List;

import jp.solveren.android.sdk.model.api.live.category.Category;
import jp.solveren.android.sdk.model.api.live.tag.Tag;
import jp.solveren.android.sdk.internal.api.exception.common.CommunicationException;
import jp.solveren.android.sdk.internal.api.exception.common.ErrorResponseParseException;
import jp.solveren.android.sdk.internal.api.exception.common.InvalidParameterException;
import jp.solveren.android.sdk.internal.api.exception.common.ServerErrorException;
import jp.solveren.android.sdk.internal.api.exception.session.InvalidAgeRestrictionException;
import jp.solveren.android.sdk.internal.api.exception.session.InvalidUserAgentException;
import jp.solveren.android.sdk.internal.api.exception.session.LoginFailedException;
import jp.solveren.android.sdk.internal.api.exception.session.UnknownMethodException;
import jp.solveren.android.sdk.internal.api.exception.session.UserAgentAuthenticationException;
import jp.solveren.android.sdk.internal.api.program.exception.DuplicateNonceException;
import jp.solveren.android.sdk.internal.api.program.exception.InvalidProgramIdException;
import jp.solveren.android.sdk.internal.api.program.exception.ProgramApiException;
import jp.solveren.android.sdk.internal.api.program.exception.ProgramEndedException;
import jp.solveren.android.sdk.internal.api.program.exception.TokenAuthenticationException;
import jp.solveren.android.sdk.internal.core.InvalidResponseException;

/**
 * The live API's program calls, authorised by the account's access token.
 */
public interface ProgramApi {

    /**
     * Only this call declares ProgramEndedException. Together with InvalidProgramIdException, it
     * covers both codes of EntrypointStreamsError.
     */
    List<EntrypointStream> getEntrypointStreams(String programId) throws CommunicationException,
            InvalidParameterException, ServerErrorException, ErrorResponseParseException, InvalidUserAgentException,
            InvalidAgeRestrictionException, UserAgentAuthenticationException, UnknownMethodException,
            LoginFailedException, InvalidProgramIdException, ProgramEndedException, TokenAuthenticationException,
            DuplicateNonceException, ProgramApiException, InvalidResponseException;

    /**
     * Takes no program id and declares no InvalidProgramIdException; the result has the shape
     * BroadcastableParser builds.
     */
    Broadcastable getBroadcastable() throws CommunicationException, InvalidParameterException,
            ServerErrorException, ErrorResponseParseException, InvalidUserAgentException,
            InvalidAgeRestrictionException, UserAgentAuthenticationException, UnknownMethodException,
            LoginFailedException, TokenAuthenticationException, DuplicateNonceException, ProgramApiException,
            InvalidResponseException;

    /**
     * Declares InvalidProgramIdException, as getEntrypointStreams and getProgram do, but not
     * ProgramEndedException.
     */
    StatisticsResult getStatistics(String programId) throws CommunicationException, InvalidParameterException,
            ServerErrorException, ErrorResponseParseException, InvalidUserAgentException,
            InvalidAgeRestrictionException, UserAgentAuthenticationException, UnknownMethodException,
            LoginFailedException, InvalidProgramIdException, TokenAuthenticationException, DuplicateNonceException,
            ProgramApiException, InvalidResponseException;

    /**
     * Returns the threads whose serverUrl CommentClient reads from and posts to.
     * InvalidProgramIdException is not declared here, even though a program id is passed.
     */
    List<CommentThread> getThreads(String programId) throws CommunicationException, InvalidParameterException,
            ServerErrorException, ErrorResponseParseException, InvalidUserAgentException,
            InvalidAgeRestrictionException, UserAgentAuthenticationException, UnknownMethodException,
            LoginFailedException, TokenAuthenticationException, DuplicateNonceException, ProgramApiException,
            InvalidResponseException;

    /**
     * Declares the same failures as getStatistics.
     */
    ProgramInfo getProgram(String programId) throws CommunicationException, InvalidParameterException,
            ServerErrorException, ErrorResponseParseException, InvalidUserAgentException,
            InvalidAgeRestrictionException, UserAgentAuthenticationException, UnknownMethodException,
            LoginFailedException, InvalidProgramIdException, TokenAuthenticationException, DuplicateNonceException,
            ProgramApiException, InvalidResponseException;

    /**
     * The parameters match LiveDraft's title, description, category, tags, time-shift and
     * community-only fields, so a draft's values can be passed straight through. No program id
     * exists yet, and InvalidProgramIdException is not declared.
     */
    ProgramInfo createProgram(String title, String description, Category category, List<Tag> tags,
            boolean timeshiftEnabled, boolean communityOnly) throws CommunicationException, InvalidParameterException,
            ServerErrorException, ErrorResponseParseException, InvalidUserAgentException,
            InvalidAgeRestrictionException, UserAgentAuthenticationException, UnknownMethodException,
            LoginFailedException, TokenAuthenticationException, DuplicateNonceException, ProgramApiException,
            InvalidResponseException;
}
