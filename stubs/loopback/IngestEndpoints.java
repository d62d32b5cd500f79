package loopback;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_FORBIDDEN;
import static java.net.HttpURLConnection.HTTP_OK;

import java.io.DataInputStream;
import java.io.EOFException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN, not part of the SDK: the broadcast ingest server. Accepts the SDK's stream at
 * POST /ingest/{programId}/{streamKey} for a program of the server with that key, and keeps every
 * frame it reads, in arrival order, for a run to read: {@code server.state(IngestEndpoints.class).frames}.
 * The body is the uploader's framing: kind (1 byte, 'V' or 'A'), timestamp (8 bytes, ms), length
 * (4 bytes), bytes.
 */
public final class IngestEndpoints {
    /**
     * One frame as it arrived.
     */
    public static final class Frame {
        public final String programId;
        public final char kind;
        public final long timestamp;
        public final byte[] data;

        Frame(String programId, char kind, long timestamp, byte[] data) {
            this.programId = programId;
            this.kind = kind;
            this.timestamp = timestamp;
            this.data = data;
        }
    }

    public final List<Frame> frames = new CopyOnWriteArrayList<Frame>();

    static void install(LoopbackServer server) {
        server.route("POST", "/ingest/([^/]+)/([^/]+)", call -> {
            LoopbackServer.Program program = server.programs.get(call.path.group(1));
            if (program == null || program.ended || !program.streamKey.equals(call.path.group(2))) {
                call.error(HTTP_FORBIDDEN, "INVALID_STREAM", call.path.group(1));
                return;
            }
            List<Frame> frames = server.state(IngestEndpoints.class).frames;
            DataInputStream in = new DataInputStream(call.exchange.getRequestBody());
            try {
                int kind;
                while ((kind = in.read()) >= 0) {
                    long timestamp = in.readLong();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    frames.add(new Frame(program.id, (char) kind, timestamp, data));
                }
            } catch (EOFException e) {
                call.error(HTTP_BAD_REQUEST, "BROKEN_FRAME", program.id);
                return;
            }
            call.send(HTTP_OK, "");
        });
    }
}
