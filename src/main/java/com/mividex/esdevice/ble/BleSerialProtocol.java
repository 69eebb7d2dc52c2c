/*
 * Runs a request and response exchange with a key over a BLE byte link. Each command is wrapped in
 * a frame of two start bytes, a 16-bit length with its bitwise complement, an opcode, the payload
 * and a CRC, and replies are parsed back from the same format. transceive is the entry point for
 * traffic: it checks whether the link session changed, makes sure the phone's Bluetooth name has
 * been acknowledged, then hands the command to waitResponse. waitResponse loops, sending frames
 * and reacting to the key's ACK, NAK, BUSY, STATUS and RESPOND frames, until a full answer is
 * assembled or an error code is returned. parseRecvBytes is the only reader of the link: its
 * byte-level state machine resumes a frame across calls, checks the CRC and pushes whole frames
 * into a 16-slot ring that dequeueFrame drains under bufferLock. All state is static and shared,
 * so setConnection supplies the link and one transceive call runs at a time.
 */
package com.mividex.esdevice.ble;

import android.os.SystemClock;

import com.mividex.esbase.log.EsLog;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class BleSerialProtocol {
    /**
     * Largest opcode-plus-payload length the parser accepts; the frame's length field also counts
     * the two CRC bytes, so a declared length of up to 8185 passes.
     */
    private static final int MAX_FRAME_LEN = 8183;
    /**
     * Size of each ring-buffer slot and of the command, response and unsigned read buffers.
     */
    private static final int MAX_RESPOND_LEN = 8192;
    private static final int MAX_SEND_DATA_LEN = 8192;
    private static final int OP_ACK = 128;
    private static final int OP_BUSY = 130;
    private static final int OP_NAK = 129;
    private static final int OP_REQUEST_STATUS = 1;
    private static final int OP_RESPOND = 133;
    private static final int OP_SEND_APDU = 0;
    private static final int OP_SEND_APDU2 = 8;
    private static final int OP_SHORT_RESPOND = 132;
    private static final int OP_STATUS = 131;
    private static final int OP_VERSION = 134;
    /**
     * Resend limit: the timeout branch fails once the counter is already above this, so with the
     * counter starting at zero six sends go out through that branch and the seventh attempt
     * returns an error.
     */
    private static final int SERIAL_MAX_SEND_TIME = 5;
    /**
     * Size of the first response chunk requested; calcChunkLen allows one byte less for each
     * following chunk.
     */
    private static final int SERIAL_PACKET_SIZE = 258;
    /**
     * Base timeout in milliseconds of SystemClock.elapsedRealtime; waitResponse adds the last APDU
     * frame length to it and gives up after three times that without a received frame.
     */
    private static final int SERIAL_TIMEOUT = 5000;
    /**
     * Stages of waitResponse; their numeric order matters because the code tests STAGE_RECV <=
     * stage and stage >= STAGE_TRANSMITTED.
     */
    private static final int STAGE_TESTCOMM = 0;
    private static final int STAGE_NONE = 1;
    private static final int STAGE_SEND = 2;
    private static final int STAGE_RECV = 3;
    private static final int STAGE_RECVLEN = 4;
    private static final int STAGE_TRANSMITTED = 5;
    private static final int START_FRAME_BYTE1 = 255;
    private static final int START_FRAME_BYTE2 = 170;
    /**
     * Current BLE transport, used by every send and receive and set by setConnection.
     */
    static BleComm link;
    /**
     * Last session stamp seen from link; when link.lastStamp() differs from it or is zero,
     * transceive drops gotAck and gotKeyStatus so the name handshake and the status probe run
     * again.
     */
    static long linkStamp = 0;
    private static final String TAG = "b";

    /**
     * Set by the parser when a frame with opcode 0x90 arrives; sendLocalName polls it.
     */
    static boolean gotAck = false;
    /**
     * Receives one permit per frame stored in the ring, so waiters block up to 10 ms for new data
     * instead of spinning.
     */
    static final Semaphore recvSignal = new Semaphore(0);
    /**
     * Binary lock guarding readIndex, writeIndex and the ring arrays, shared by parseRecvBytes,
     * dequeueFrame and resetState.
     */
    static final Semaphore bufferLock = new Semaphore(1);
    private static final int kRecvBufferMaxCount = 16;
    /**
     * Ever-growing counters into the ring: the slot is index % 16 and the unread count is
     * writeIndex - readIndex.
     */
    static int readIndex = 0, writeIndex = 0;
    static long[] recvTimes = new long[kRecvBufferMaxCount];
    static int[] recvLengths = new int[kRecvBufferMaxCount];
    /**
     * Sixteen slots of MAX_RESPOND_LEN values each; slot k starts at k * MAX_RESPOND_LEN and holds
     * the opcode followed by the payload.
     */
    static short[] recvBuffers = new short[kRecvBufferMaxCount * MAX_RESPOND_LEN];
    /**
     * Raw bytes returned by one link.recv call.
     */
    static byte[] rawRecvBytes = new byte[4096];
    /**
     * Parser state: 0 hunts for 0xFF, 1 expects 0xAA, 2 to 5 read the length and its complement, 6
     * the body, 7 and 8 the CRC; it is static so a frame split across several recv calls is
     * resumed.
     */
    static int parseState = 0;
    /**
     * Next write position in frameBuffer, and the opcode-plus-payload length of the frame being
     * parsed.
     */
    static long payloadOffset = 0, payloadLength = 0;
    /**
     * Frame being parsed, from the length bytes on: indices 0 to 3 hold the length and its
     * complement, the opcode and payload start at index 4, and the two CRC bytes follow.
     */
    static short[] frameBuffer = new short[MAX_SEND_DATA_LEN];
    /**
     * Unsigned copies of rawRecvBytes, so frame bytes compare as 0 to 255.
     */
    static short[] readShorts = new short[MAX_RESPOND_LEN];

    static byte[] sendBytes = new byte[MAX_SEND_DATA_LEN];
    /**
     * True once an OP_STATUS has told which APDU opcode the key saw last; while it holds,
     * waitResponse skips the probe and sends the command at once.
     */
    static volatile boolean gotKeyStatus = false;
    /**
     * Selects OP_SEND_APDU2 instead of OP_SEND_APDU; flipped for every new command so consecutive
     * commands carry different opcodes, and OP_STATUS byte 3 is compared with it to tell whether
     * the key holds the current one.
     */
    static volatile boolean sendApdu2Mode = false;
    /**
     * Payload of a chunk request: offset and length, two big-endian bytes each.
     */
    static short[] reqBuffer = new short[64];

    /**
     * Outgoing frame, and the payload of the frame last taken from the ring.
     */
    static short[] sendBuffer = new short[4096];
    static short[] recvBuffer = new short[4096];
    /**
     * One-element out-parameters filled by dequeueFrame with the opcode, arrival time and payload
     * length.
     */
    static short[] recvEvent = {0};
    static long[] recvTime = {0L};
    static int[] recvLen = {0};

    /**
     * The command as unsigned values and the response assembled by waitResponse; both are reused
     * by every call.
     */
    static short[] cmdBuffer = new short[MAX_RESPOND_LEN];
    static short[] respBuffer = new short[MAX_RESPOND_LEN];

    private static int min(int a, int b) {
        return a <= b ? a : b;
    }

    /**
     * Writes FF AA, the length, the bitwise complement of the length, the opcode, the payload and
     * a big-endian CRC into outFrame, and returns the byte count, or 0 when bufLen is too small.
     * The length counts opcode, payload and CRC, so a frame without payload is 9 bytes with length
     * 3: FF AA 00 03 FF FC op crcHi crcLo.
     */
    private static int buildFrame(short opCode, short[] payload, int payloadLen, short[] outFrame, int bufLen) {
        int totalLen = 3 + payloadLen;
        int frameSize = 7 + 2 + payloadLen;
        if (bufLen < frameSize) {
            return 0;
        }

        outFrame[0] = START_FRAME_BYTE1;
        outFrame[1] = START_FRAME_BYTE2;
        outFrame[2] = (short) (totalLen >> 8);
        outFrame[3] = (short) (totalLen & 255);
        outFrame[4] = (short) (~outFrame[2] & 255);
        outFrame[5] = (short) (~outFrame[3] & 255);
        outFrame[6] = opCode;

        if (payloadLen > 0) {
            System.arraycopy(payload, 0, outFrame, 7, payloadLen);
        }

        // The CRC starts at index 2 and covers the length bytes, their complements, the opcode and
        // the payload, which is 5 + payloadLen values; it is stored right after the payload at 7 +
        // payloadLen.
        int crcStart = 5 + payloadLen + 2;
        int crcLen = 2 + totalLen;
        int crc = crc16(outFrame, 2, crcLen);

        outFrame[crcStart] = (short) ((crc >> 8) & 255);
        outFrame[crcStart + 1] = (short) (crc & 255);

        return frameSize;
    }

    /**
     * Sends one command and copies the answer into resp. Returns 0 on success, the waitResponse
     * code on failure, or 0xE0601702 when resp is shorter than the answer. respLen[0] is set only
     * when resp is non-null and large enough, and a null resp succeeds without copying.
     * Synchronized on the class because every step uses the static buffers.
     */
    public synchronized static int transceive(byte[] cmd, int cmdLen, byte[] resp, int[] respLen) {
        // Starts at the response buffer size; waitResponse overwrites it only when a full answer
        // arrives.
        int[] actualRespLen = {respBuffer.length};
        // New or unknown session: forget the name acknowledgement and the key's opcode state so
        // both are learned again.
        if (link != null && (linkStamp != link.lastStamp() || link.lastStamp() == 0)) {
            linkStamp = link.lastStamp();
            gotKeyStatus = false;
            gotAck = false;
        }
        // Parses bytes that are already waiting, so an acknowledgement received earlier can set
        // gotAck before the name is sent.
        parseRecvBytes();
        if (!gotAck) {
            // The result is not checked; the command goes out whether or not the name was
            // acknowledged.
            sendLocalName();
        }
        int ret;
        // An empty command is sent as the single byte 0xA4.
        if (cmdLen == 0) {
            cmdBuffer[0] = 0xA4;
            ret = waitResponse(cmdBuffer, 1, respBuffer, actualRespLen);
        } else {
            for (int i = 0; i < cmdLen; ++i) {
                cmdBuffer[i] = (short) (cmd[i] & 255);
            }
            ret = waitResponse(cmdBuffer, cmdLen, respBuffer, actualRespLen);
        }
        if (ret != 0) {
            // A failed exchange makes the next call start in STAGE_TESTCOMM and relearn which
            // opcode the key saw last, instead of flipping sendApdu2Mode.
            gotKeyStatus = false;
        } else {
            if (resp != null && resp.length >= actualRespLen[0]) {
                respLen[0] = actualRespLen[0];
                for (int i = 0; i < actualRespLen[0]; ++i) {
                    resp[i] = (byte) (respBuffer[i] & 255);
                }
            } else if (resp != null && resp.length < actualRespLen[0]) {
                ret = 0xE0601702;
            }
        }
        return ret;
    }

    /**
     * Sends the low 8 bits of each value; returns 0 on success and -1 when there is no link or
     * link.send reports failure.
     */
    private static int sendFrame(short[] data, int len) {
        for (int i = 0; i < len; ++i) {
            sendBytes[i] = (byte) data[i];
        }
        if (link != null ? link.send(sendBytes, len) : false) {
            return 0;
        }
        return -1;
    }

    /**
     * Bitwise CRC-16, most significant bit first, polynomial 0x8005, starting at zero, over the
     * low 8 bits of len values from start. XORing the polynomial once for the shifted-out bit and
     * once for the data bit means it is applied only when the two differ. With no final XOR,
     * running it over a frame that ends in its own big-endian CRC gives 0, which parseRecvBytes
     * relies on.
     */
    private static int crc16(short[] data, int start, int len) {
        int crc = 0;
        for (int idx = start; len > 0; --len, ++idx) {
            for (short mask = 0x80; mask != 0; mask >>= 1) {
                boolean msb = (crc & 0x8000) != 0;
                crc <<= 1;
                if (msb) {
                    crc ^= 0x8005;
                }
                if ((data[idx] & mask) != 0) {
                    crc ^= 0x8005;
                }
            }
        }
        return 0xFFFF & crc;
    }

    /**
     * Runs the exchange for one command frame and fills resp and respLen[0] on success. Each loop
     * pass first sends when a timer or a forced resend fires, then handles every queued reply
     * frame and updates stage. It returns 0 at STAGE_TRANSMITTED, 0xE0601701 for timeouts, failed
     * sends, too many resends, disconnect or key status 4, and 0xE0601702 for malformed or
     * unexpected frames and failed busy replies.
     */
    private static int waitResponse(short[] cmd, int cmdLen, short[] resp, int[] respLen) {
        long lastRecvTime = SystemClock.elapsedRealtime();
        // Discards frames queued before this command so old replies are not taken as answers.
        resetState();
        int stage;
        long lastSendTime;
        long lastActiveTime2;

        // Known key state: flip the opcode and go straight to sending; lastSendTime is set 50 s
        // back so the first pass sends the APDU at once.
        if (gotKeyStatus) {
            sendApdu2Mode = !sendApdu2Mode;
            lastActiveTime2 = lastRecvTime;
            lastSendTime = lastRecvTime - SERIAL_TIMEOUT * 10;
            stage = STAGE_SEND;
        } else {
            // Unknown state: probe with status requests in STAGE_TESTCOMM until any frame arrives.
            EsLog.i(TAG, "g_bGotKeyLastAPDUOP: " + gotKeyStatus);
            resetState();
            lastActiveTime2 = lastRecvTime;
            lastSendTime = lastRecvTime - SERIAL_TIMEOUT * 10;
            stage = STAGE_TESTCOMM;
        }
        int nResendCnt = 0;
        long lastBusyTime = 0;
        // extra wait time, grows with the length of the last sent APDU frame
        long sendTimeoutExtra = 0;
        // Non-zero after BUSY or status 2; resends are held back until 3000 ms after lastBusyTime,
        // or until another frame clears it.
        int bTimeout = 0;
        // Set by a reply handler so the next pass resends without waiting for the timeout.
        boolean bFakeTimeOut = false;
        // True once the APDU frame has gone out, so later timeouts in STAGE_SEND ask for status
        // instead of resending the command.
        boolean bCmdSend = false;
        // nKeyDataLen is the answer size announced by status 3, nRecvLen the bytes collected so
        // far, and nRequestRespondLen the size of the chunk last requested.
        int nKeyDataLen = 0;
        int nRecvLen = 0;
        int nRequestRespondLen = 0;
        int sendCmdLen;
        long lastActiveTime = lastActiveTime2;
        while (!IsDisconnectOrError()) {
            long dwTime = SystemClock.elapsedRealtime();
            long timeout = sendTimeoutExtra + SERIAL_TIMEOUT;
            // Gives up after three timeouts with nothing received; after a 109-byte APDU frame the
            // limit is 3 * 5109 = 15327 ms since the last frame.
            if (dwTime - lastRecvTime >= 3L * timeout) {
                EsLog.i(TAG, "dwTime: " + dwTime + ", dwLastRecvTime: " + lastRecvTime + ", dwLastSendTime" + lastSendTime
                        + ", dwLastBusyTime" + lastBusyTime + "dwLastActivetime" + lastActiveTime
                        + ", dwLastActivetime2:" + lastActiveTime2);
                return 0xE0601701;
            }
            // Stays equal to nResendCnt unless a send below or a BUSY reply changes it; it is
            // copied back after the reply loop.
            int nextResendCnt = nResendCnt;
            //for main loop1: COMMAND
            if (stage == STAGE_TESTCOMM && (dwTime - lastSendTime) >= 1000) {
                EsLog.i(TAG, "Log: nStage == STAGE_TESTCOMM && (dwTime-dwLastSendTime) >= 1000");
                sendCmdLen = buildFrame((short) OP_REQUEST_STATUS, null, 0, sendBuffer, sendBuffer.length);
                if (sendFrame(sendBuffer, sendCmdLen) != 0) {
                    EsLog.i(TAG, "Log: nStage == STAGE_TESTCOMM && (dwTime-dwLastSendTime) >= 1000 and OP_REQUEST_STATUS");
                    return 0xE0601701;
                }
                lastSendTime = SystemClock.elapsedRealtime();
            } else if (bTimeout != 0 && (dwTime - lastBusyTime) > SERIAL_TIMEOUT * 0.6) {
                bTimeout = 0;
            } else if (bTimeout == 0 && (bFakeTimeOut || (dwTime - lastSendTime) >= timeout)) {
                EsLog.i(TAG, bFakeTimeOut ? "Log:bFakeTimeOut:true" : "Log:超时SERIAL_TIMEOUT后重发");
                nextResendCnt = nResendCnt + 1;
                if (nResendCnt > SERIAL_MAX_SEND_TIME) {
                    EsLog.i("serial protocol", String.format("Send time exceed %d\r\n", SERIAL_MAX_SEND_TIME));
                    return 0xE0601701;
                }

                switch (stage) {
                    case STAGE_NONE:
                        EsLog.e(TAG, "Log: STAGE_NONE");
                        sendCmdLen = buildFrame((short) OP_REQUEST_STATUS, null, 0, sendBuffer, sendBuffer.length);
                        EsLog.i(TAG, "nStage==STAGE_NONE, OP_REQUEST_STATUS, " + SystemClock.elapsedRealtime());
                        if (sendFrame(sendBuffer, sendCmdLen) != 0) {
                            return 0xE0601701;
                        }
                        lastSendTime = SystemClock.elapsedRealtime();
                        sendTimeoutExtra = 0;
                        break;
                    case STAGE_SEND:
                        EsLog.e(TAG, "Log: STAGE_SEND");
                        // After the APDU went out once, ask for status instead; the OP_STATUS
                        // handler clears bCmdSend when the key reports it lacks the command.
                        if (bCmdSend) {
                            // Drops any half-parsed frame before asking again.
                            parseState = 0;
                            sendCmdLen = buildFrame((short) OP_REQUEST_STATUS, null, 0, sendBuffer, sendBuffer.length);
                            EsLog.e(TAG, "bCmdSend, OP_REQUEST_STATUS, " + SystemClock.elapsedRealtime());
                            sendTimeoutExtra = 0;
                        } else {
                            short opCode = (short) (sendApdu2Mode ? OP_SEND_APDU2 : OP_SEND_APDU);
                            sendCmdLen = buildFrame(opCode, cmd, cmdLen, sendBuffer, sendBuffer.length);
                            // The frame length is added to the timeout in milliseconds, giving
                            // longer commands more time.
                            sendTimeoutExtra = sendCmdLen;
                        }
                        EsLog.i(TAG, "Log: STAGE_SEND, SerialSendData("
                                + (bCmdSend ? "OP_REQUEST_STATUS" : (sendApdu2Mode ? "OP_SEND_APDU2" : "OP_SEND_APDU"))
                                + ") ");
                        if (sendFrame(sendBuffer, sendCmdLen) != 0) {
                            EsLog.i(TAG, "Log: STAGE_SEND, SerialSendData("
                                    + (bCmdSend ? "OP_REQUEST_STATUS" : (sendApdu2Mode ? "OP_SEND_APDU2" : "OP_SEND_APDU"))
                                    + ") != 0");
                            return 0xE0601701;
                        }
                        lastSendTime = SystemClock.elapsedRealtime();
                        bCmdSend = true;
                        break;
                    case STAGE_RECVLEN:
                        EsLog.i(TAG, "Log: STAGE_RECVLEN");
                        // A real timeout while fetching chunks: ask for status and fall back to
                        // STAGE_RECV, where a new status 3 restarts collection from offset 0.
                        if (!bFakeTimeOut) {
                            EsLog.i(TAG, String.format("fetch respond time out@%d", SystemClock.elapsedRealtime()));
                            parseState = 0;
                            sendCmdLen = buildFrame((short) OP_REQUEST_STATUS, null, 0, sendBuffer, sendBuffer.length);
                            EsLog.e(TAG, "!bFakeTimeout, OP_REQUEST_STATUS, " + SystemClock.elapsedRealtime());
                            if (sendFrame(sendBuffer, sendCmdLen) != 0) {
                                return 0xE0601701;
                            }
                            lastSendTime = SystemClock.elapsedRealtime();
                            stage = STAGE_RECV;
                        } else {
                            if (nextResendCnt <= 0) {
                                nResendCnt = nextResendCnt;
                            }
                            // ask for the next chunk: offset and length, big endian
                            nRequestRespondLen = calcChunkLen(nRecvLen, nKeyDataLen);
                            reqBuffer[0] = (short) (nRecvLen >> 8);
                            reqBuffer[1] = (short) (nRecvLen & 255);
                            reqBuffer[2] = (short) (nRequestRespondLen >> 8);
                            reqBuffer[3] = (short) (nRequestRespondLen & 255);
                            // Opcode 2 carries the chunk request; the matching RESPOND must be
                            // exactly nRequestRespondLen bytes.
                            sendCmdLen = buildFrame((short) 2, reqBuffer, 4, sendBuffer, sendBuffer.length);
                            if (sendFrame(sendBuffer, sendCmdLen) != 0) {
                                return 0xE0601701;
                            }
                            lastSendTime = SystemClock.elapsedRealtime();
                            // a chunk request does not count as a resend
                            nextResendCnt = nResendCnt;
                        }
                        sendTimeoutExtra = 0;
                        break;
                    // Reached in STAGE_RECV and in any stage without its own case: ask for status,
                    // then wait up to 500 rounds of 10 ms for any frame before the reply loop.
                    default:
                        EsLog.i("serial protocol", String.format("nop, request status@%d\r\n", SystemClock.elapsedRealtime()));
                        parseState = 0;
                        sendCmdLen = buildFrame((short) OP_REQUEST_STATUS, null, 0, sendBuffer, sendBuffer.length);
                        EsLog.e(TAG, "nStage==default, OP_REQUEST_STATUS, " + SystemClock.elapsedRealtime());
                        if (sendFrame(sendBuffer, sendCmdLen) != 0) {
                            return 0xE0601701;
                        }
                        lastSendTime = SystemClock.elapsedRealtime();

                        for (int k = 0; k < 500; ++k) {
                            acquireWithTimeout(recvSignal);
                            int dataLen = parseRecvBytes();
                            if (dataLen > 0) {
                                break;
                            }
                            if (IsDisconnectOrError()) {
                                return 0xE0601701;
                            }
                        }
                        sendTimeoutExtra = 0;
                        break;
                }
            }

            //for main loop2: Query
            lastActiveTime = SystemClock.elapsedRealtime();
            // Waits up to 10 ms, and only when no frame is pending.
            if (parseRecvBytes() <= 0) {
                acquireWithTimeout(recvSignal);
            }
            lastActiveTime2 = SystemClock.elapsedRealtime();
            // The send phase above has already acted on a forced resend; clear it before handling
            // new frames.
            bFakeTimeOut = false;
            while (parseRecvBytes() > 0) {
                dequeueFrame(recvEvent, recvTime, recvLen, recvBuffer);
                short event = recvEvent[0];
                // The overall timeout counts from the arrival time of the latest frame.
                lastRecvTime = recvTime[0];
                int nLen = recvLen[0];
                Object[] dynamicArgs = new Object[4];
                dynamicArgs[0] = event;
                dynamicArgs[1] = nLen;
                dynamicArgs[2] = lastRecvTime;
                dynamicArgs[3] = SystemClock.elapsedRealtime();
                EsLog.i("Event", String.format("Recv event %X, %dB, %d @%d\r\n", dynamicArgs));
                // Any frame shows the link works, which ends the probe.
                if (stage == STAGE_TESTCOMM) {
                    stage = STAGE_NONE;
                }

                switch (event) {
                    case OP_ACK:
                        EsLog.d(TAG, "[OP_CODE] OP_ACK");
                        // ACK: the key took the command, so STAGE_SEND moves on to wait for its
                        // status.
                        if (stage == STAGE_SEND) {
                            stage = STAGE_RECV;
                        }
                        EsLog.d(TAG, "SendApdu get ack");
                        bTimeout = 0;
                        break;
                    case OP_NAK:
                        EsLog.d(TAG, "[OP_CODE] OP_NAK");
                        EsLog.d(TAG, "get nak");
                        // NAK: backdate lastSendTime and force a send on the next pass.
                        lastSendTime = SystemClock.elapsedRealtime() - SERIAL_TIMEOUT;
                        bFakeTimeOut = true;
                        bTimeout = 0;
                        break;
                    case OP_BUSY:
                        EsLog.d(TAG, "[OP_CODE] OP_BUSY");
                        // BUSY before a command is accepted is answered with an opcode 4 frame.
                        if (STAGE_NONE == stage) {
                            sendCmdLen = buildFrame((short) 4, null, 0, sendBuffer, sendBuffer.length);
                            if (sendFrame(sendBuffer, sendCmdLen) != 0) {
                                return 0xE0601702;
                            }
                            lastSendTime = SystemClock.elapsedRealtime();
                            stage = STAGE_NONE;
                        }
                        // Busy while receiving resets the resend counter.
                        if (STAGE_RECV <= stage) {
                            nextResendCnt = 0;
                        }
                        // The payload of each BUSY frame is handed to EsBleManger.broadcastFpData,
                        // even when it is empty.
                        if (nLen >= 0) {
                            short[] fpData = new short[nLen];
                            if (nLen > 0) {
                                System.arraycopy(recvBuffer, 0, fpData, 0, nLen);
                            }
                            EsBleManger.broadcastFpData(fpData);
                            EsLog.e(TAG, "busy wating1");
                        }
                        EsLog.e(TAG, "busy wating");
                        // Hold resends for 3000 ms, counted from this frame.
                        lastBusyTime = lastRecvTime;
                        bTimeout = 1;
                        break;
                    // The OP_STATUS payload is 4 bytes: byte 0 is the key status (zero is
                    // rejected), bytes 1 and 2 a big-endian data length, and byte 3 the APDU
                    // opcode the key received last.
                    case OP_STATUS: {
                        EsLog.d(TAG, "[OP_CODE] OP_STATUS");
                        if (nLen != 4) {
                            return 0xE0601702;
                        }
                        if (recvBuffer[0] == 0) {
                            return 0xE0601702;
                        }
                        String resendLog = null;
                        // First status of a session: last op 0 or 255 selects OP_SEND_APDU2 and
                        // last op 8 selects OP_SEND_APDU, so for 0 and 8 the next opcode differs
                        // from the reported one; any other value fails.
                        if (!gotKeyStatus) {
                            short lastOp = recvBuffer[3];
                            if (lastOp == 0 || lastOp == 255) {
                                gotKeyStatus = true;
                                sendApdu2Mode = true;
                            } else if (lastOp == OP_SEND_APDU2) {
                                gotKeyStatus = true;
                                sendApdu2Mode = false;
                            } else {
                                return 0xE0601702;
                            }
                        } else if (sendApdu2Mode != (recvBuffer[3] == OP_SEND_APDU2)) {
                            // Known state, but byte 3 does not match the current opcode, so the
                            // key lacks this command and control goes to the resend block below.
                            lastSendTime = SystemClock.elapsedRealtime() - 4900;
                            resendLog = "OP_STATUS && g_bKeyLastAPDUOP != (s_s2RecvBufferTmp[3] == OP_SEND_APDU2), bFakeTimeOut: true";
                        }
                        // Dispatch on the key status for the current stage; statuses 1 to 4 have
                        // handling, and others only clear the busy hold.
                        if (resendLog == null) {
                            short keyStatus = recvBuffer[0];
                            // Before sending: status 2 gets an opcode 4 frame and a busy hold, and
                            // statuses 1, 3 and 4 force an immediate move to STAGE_SEND.
                            if (STAGE_NONE == stage) {
                                if (keyStatus == 2) {
                                    sendCmdLen = buildFrame((short) 4, null, 0, sendBuffer, sendBuffer.length);
                                    if (sendFrame(sendBuffer, sendCmdLen) != 0) {
                                        return 0xE0601702;
                                    }
                                    lastSendTime = SystemClock.elapsedRealtime();
                                    lastBusyTime = lastRecvTime;
                                    stage = STAGE_NONE;
                                    bTimeout = 1;
                                    break;
                                }
                                if (keyStatus == 1 || keyStatus == 4) {
                                    lastSendTime = SystemClock.elapsedRealtime() - SERIAL_TIMEOUT;
                                    EsLog.d(TAG, "OP_STATUS && s_s2RecvBufferTmp[0] == KEY_STATUS_RECVING, bFakeTimeOut: true");
                                } else if (keyStatus == 3) {
                                    lastSendTime = SystemClock.elapsedRealtime() - SERIAL_TIMEOUT;
                                    EsLog.d(TAG, "OP_STATUS && s_s2RecvBufferTmp[0] == KEY_STATUS_RESPOND, bFakeTimeOut: true");
                                } else {
                                    bTimeout = 0;
                                    break;
                                }
                                bFakeTimeOut = true;
                                stage = STAGE_SEND;
                                bTimeout = 0;
                                break;
                            }
                            // Waiting after ACK: 2 holds, 3 announces nKeyDataLen bytes (at most
                            // 4096, the size of recvBuffer) and starts chunk fetching from offset
                            // 0, and 4 fails.
                            if (STAGE_RECV == stage) {
                                EsLog.i(TAG, "SendApdu getSTAGE_RECV");
                                if (keyStatus == 2) {
                                    lastBusyTime = lastRecvTime;
                                    bTimeout = 1;
                                    break;
                                }
                                if (keyStatus == 3) {
                                    nKeyDataLen = recvBuffer[1] * 256 + recvBuffer[2];
                                    if (nKeyDataLen > recvBuffer.length) {
                                        return 0xE0601702;
                                    }
                                    lastSendTime = SystemClock.elapsedRealtime() - SERIAL_TIMEOUT;
                                    EsLog.i(TAG, "OP_STATUS && s_s2RecvBufferTmp[0] == KEY_STATUS_RESPOND, bFakeTimeOut: true");
                                    bFakeTimeOut = true;
                                    stage = STAGE_RECVLEN;
                                    bTimeout = 0;
                                    nRecvLen = 0;
                                    break;
                                }
                                if (keyStatus == 4) {
                                    return 0xE0601701;
                                }
                                bTimeout = 0;
                                break;
                            }
                            // In STAGE_RECVLEN status 4 fails; other stages only clear the hold.
                            if (STAGE_SEND != stage) {
                                if (STAGE_RECVLEN == stage && keyStatus == 4) {
                                    return 0xE0601701;
                                }
                                bTimeout = 0;
                                break;
                            }
                            // From here on the stage is STAGE_SEND.
                            if (keyStatus == 2) {
                                lastBusyTime = lastRecvTime;
                                bTimeout = 1;
                                break;
                            }
                            // Status 3 means the answer is ready even without an ACK, so fetching
                            // starts directly.
                            if (keyStatus != 1 && keyStatus != 4) {
                                if (keyStatus == 3) {
                                    nKeyDataLen = recvBuffer[1] * 256 + recvBuffer[2];
                                    if (nKeyDataLen > recvBuffer.length) {
                                        EsLog.e(TAG, "OP_STATUS && nKeyDataLen > s_s2RecvBufferTmp.length, bFakeTimeOut: "
                                                + bFakeTimeOut);
                                        return 0xE0601702;
                                    }
                                    lastSendTime = SystemClock.elapsedRealtime() - SERIAL_TIMEOUT;
                                    EsLog.i(TAG, "OP_STATUS && s_s2RecvBufferTmp[0] == KEY_STATUS_RESPOND, bFakeTimeOut: "
                                            + bFakeTimeOut);
                                    nRecvLen = 0;
                                    bFakeTimeOut = true;
                                    stage = STAGE_RECVLEN;
                                }
                                bTimeout = 0;
                                break;
                            }
                            // Status 1 or 4 with byte 3 equal to the current opcode: the key has
                            // the command, so keep waiting; otherwise send it again.
                            if (recvBuffer[3] == (sendApdu2Mode ? OP_SEND_APDU2 : OP_SEND_APDU)) {
                                bTimeout = 0;
                                break;
                            }
                            lastSendTime = SystemClock.elapsedRealtime() - SERIAL_TIMEOUT;
                            resendLog = "OP_STATUS && s_s2RecvBufferTmp[3] != (g_bKeyLastAPDUOP ? OP_SEND_APDU2 : OP_SEND_APDU), bFakeTimeOut: true";
                        }
                        // the key did not get the last APDU: send it again
                        EsLog.e(TAG, resendLog);
                        // Clearing bCmdSend makes the next pass send the APDU frame itself rather
                        // than a status request.
                        bFakeTimeOut = true;
                        stage = STAGE_SEND;
                        bTimeout = 0;
                        bCmdSend = false;
                        break;
                    }
                    case OP_SHORT_RESPOND:
                        EsLog.d(TAG, "[OP_CODE] OP_SHORT_RESPOND");
                        // The whole payload, at least 2 bytes, is the answer; it is accepted only
                        // in STAGE_RECV or STAGE_RECVLEN.
                        if (nLen < 2) {
                            return 0xE0601702;
                        }
                        if (STAGE_RECV == stage || STAGE_RECVLEN == stage) {
                            System.arraycopy(recvBuffer, 0, resp, 0, nLen);
                            respLen[0] = nLen;
                            stage = STAGE_TRANSMITTED;
                        }
                        bTimeout = 0;
                        break;
                    case OP_RESPOND:
                        EsLog.d(TAG, "[OP_CODE] OP_RESPOND");
                        if (nLen <= 0) {
                            return 0xE0601702;
                        }
                        // A chunk is appended only if its length matches the request; a mismatch
                        // is logged and left to the timeout.
                        if (STAGE_RECVLEN == stage) {
                            if (nRequestRespondLen != nLen) {
                                EsLog.e(TAG, "OP_RESPOND && nRequestRespondLen != nRecvLen, bFakeTimeOut: " + bFakeTimeOut);
                            } else {
                                System.arraycopy(recvBuffer, 0, resp, nRecvLen, nLen);
                                nRecvLen += nLen;

                                // For 600 announced bytes, chunks of 258, 257 and 85 arrive; the
                                // first two leave nRecvLen short and force the next chunk request,
                                // and the third completes the answer.
                                if (nRecvLen > nKeyDataLen) {
                                    return 0xE0601702;
                                }

                                if (nRecvLen != nKeyDataLen) {
                                    lastSendTime = SystemClock.elapsedRealtime() - SERIAL_TIMEOUT;
                                    EsLog.i(TAG, "OP_RESPOND && STAGE_RECVLEN == nStage, bFakeTimeOut: true");
                                    bFakeTimeOut = true;
                                } else {
                                    respLen[0] = nKeyDataLen;
                                    stage = STAGE_TRANSMITTED;
                                }
                            }
                        }
                        bTimeout = 0;
                        break;
                    case OP_VERSION:
                        EsLog.d(TAG, "[OP_CODE] OP_VERSION");
                        // VERSION during the probe forces a status request on the next pass.
                        if (stage == STAGE_TESTCOMM || stage == STAGE_NONE) {
                            lastSendTime = SystemClock.elapsedRealtime() - SERIAL_TIMEOUT;
                            EsLog.i(TAG, "OP_VERSION && nStage == STAGE_TESTCOMM || nStage == STAGE_NONE, " +
                                    "bFakeTimeOut: true");
                            bFakeTimeOut = true;
                            stage = STAGE_NONE;
                        }
                        bTimeout = 0;
                        break;
                    default:
                        bTimeout = 0;
                        break;
                }
                // Stop draining once the answer is complete; later frames stay queued until the
                // next resetState.
                if (stage >= STAGE_TRANSMITTED)
                    break;
            }
            // Commit this pass's counter change: an increment, a BUSY reset, or none for chunk
            // requests.
            nResendCnt = nextResendCnt;
            if (stage >= STAGE_TRANSMITTED) {
                return 0;
            }
        }
        EsLog.i(TAG, "Log: IsDisconnectOrError()");
        return 0xE0601701;
    }

    /**
     * Takes the oldest unread frame from the ring: codeHolder gets its opcode, lenHolder its
     * payload length, timeHolder its arrival time, and resultBuffer the payload. Returns the
     * stored length including the opcode, or 0 with opcode 0xFF and length 0 when the ring is
     * empty.
     */
    private static int dequeueFrame(short[] codeHolder, long[] timeHolder, int[] lenHolder, short[] resultBuffer) {
        lenHolder[0] = 0;
        codeHolder[0] = 0xFF;

        // Parses bytes already waiting on the link first, so frames that arrived since the
        // caller's check are queued too.
        parseRecvBytes();

        Semaphore semaphore = bufferLock;
        acquireSemaphore(semaphore);

        int readIndexValue = readIndex;
        int bufferIndex = readIndexValue % kRecvBufferMaxCount;
        int writeIndexValue = writeIndex;
        if (writeIndexValue > readIndexValue) {
            timeHolder[0] = recvTimes[bufferIndex];
            int frameLen = recvLengths[bufferIndex];
            lenHolder[0] = frameLen - 1;
            if (frameLen > 0) {
                codeHolder[0] = recvBuffers[bufferIndex * MAX_RESPOND_LEN];
            }
            // A payload larger than resultBuffer is discarded and reported as opcode 0xFF.
            if (frameLen - 1 > resultBuffer.length) {
                lenHolder[0] = 0;
                codeHolder[0] = 0xFF;
            } else if (frameLen > 1) {
                System.arraycopy(recvBuffers, bufferIndex * MAX_RESPOND_LEN + 1, resultBuffer, 0, frameLen - 1);
            }
            // The slot is consumed even when its payload was discarded.
            readIndex++;
            semaphore.release();
            return frameLen;
        }
        semaphore.release();
        return 0;
    }

    /**
     * Attaches a new transport, which must be a BleComm, and resets the parser and the key-state
     * flag. With linkStamp at 0, the check in transceive is true for any stamp, so a non-null link
     * also drops gotAck on the next call.
     */
    public static void setConnection(Object conn) {
        link = (BleComm)conn;
        linkStamp = 0;
        gotKeyStatus = false;
        parseState = 0;
    }

    /**
     * A missing link counts as connected; sends then fail through sendFrame, which ends
     * waitResponse.
     */
    private static boolean IsDisconnectOrError() {
        if (link == null)
            return false;
        return link.isClosed();
    }

    /**
     * Waits at most 10 ms for one permit; an interrupt counts as no permit.
     */
    private static boolean acquireWithTimeout(Semaphore sem) {
        try {
            return sem.tryAcquire(10, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Length of the next chunk request: chunk k (counting from 0) holds at most 258 - k bytes. The
     * loop counts how many chunks lastLength covers, and the result is the smaller of that cap and
     * the bytes still missing. For example, lastLength 515 covers 258 + 257, two chunks, so the
     * cap is 256.
     */
    private static int calcChunkLen(int lastLength, int keyDataLength) {
        int packets = 0;
        for (int consumed = 0; consumed < lastLength; ) {
            consumed += (SERIAL_PACKET_SIZE - packets);
            packets++;
        }
        return min(keyDataLength - lastLength, SERIAL_PACKET_SIZE - packets);
    }

    /**
     * Flushes the link, marks every queued frame as read and drains recvSignal, so only frames
     * parsed after this call reach the caller; the parser state is left as it is.
     */
    private static void resetState() {
        if (link!=null)
            link.flush();
        acquireSemaphore(bufferLock);
        readIndex = writeIndex;
        while (recvSignal.tryAcquire());
        bufferLock.release();
    }

    /**
     * Blocks until one permit is available.
     */
    private static void acquireSemaphore(Semaphore sem) {
        try {
            sem.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads whatever the link holds, runs the frame parser over it and queues each frame whose CRC
     * checks. Returns how many frames are unread in the ring, older ones included.
     */
    private static int parseRecvBytes() {
        byte[] tmp = rawRecvBytes;
        int size = 0;
        if (link!=null)
            size = link.recv(tmp);
        tmp = rawRecvBytes;
        for (int i=0;i<size;i++){
            readShorts[i] = (short) (tmp[i] & 0xFF);
        }
        short[] data = readShorts;

        int idx = 0;
        // Every case consumes at least one byte, so the loop ends.
        while (idx < size) {
            switch (parseState) {
                case 0:
                    while (idx < size) {
                        byte current = (byte)data[idx++];
                        if (current == (byte) 0xFF) {
                            parseState = 1;
                            break;
                        }
                    }
                    break;
                case 1:
                    short byteValue = data[idx++];
                    if (byteValue == 0xAA) {
                        parseState = 2;
                    } else if (byteValue == 0xFF) {
                        // A repeated 0xFF stays a candidate start byte, so FF FF AA still starts a
                        // frame.
                        parseState = 1;
                    } else {
                        parseState = 0;
                    }
                    break;
                case 2:
                    frameBuffer[0] = data[idx++];
                    parseState = 3;
                    break;
                case 3:
                    frameBuffer[1] = (data[idx++]);
                    parseState = 4;
                    break;
                case 4:
                    frameBuffer[2] = (data[idx++]);
                    parseState = 5;
                    break;
                case 5:
                    frameBuffer[3] = (data[idx++]);
                    // The length is accepted only if both bytes match their complements and the
                    // declared count, which includes the 2 CRC bytes, is at least 3. payloadLength
                    // then drops the CRC, so 00 05 FF FA gives 3 bytes of opcode and payload.
                    if (frameBuffer[0] == (~(frameBuffer[2]) & 0xFF)) {
                        if (frameBuffer[1] == (~(frameBuffer[3]) & 0xFF)) {
                            payloadLength = ((frameBuffer[0] * 256) + frameBuffer[1]);
                            if (payloadLength >= 3 && (payloadLength -= 2) <= MAX_FRAME_LEN) {
                                payloadOffset = 4;
                                parseState = 6;
                                break;
                            }
                            parseState = 0;
                            break;
                        }
                        parseState = 0;
                        break;
                    }
                    parseState = 0;
                    break;
                case 6:
                    // Copies as much of the body as this read holds; the rest is taken on a later
                    // call.
                    int remaining = (int) ((payloadLength + 4) - payloadOffset);
                    int chunk = size - idx;
                    chunk = min(chunk, remaining);
                    System.arraycopy(data, idx, frameBuffer, (int) payloadOffset, chunk);
                    idx += chunk;
                    payloadOffset += chunk;
                    if (payloadOffset == (payloadLength + 4)) {
                        parseState = 7;
                        break;
                    }
                    break;
                case 7:
                    frameBuffer[(int) (payloadLength + 4)] = (data[idx++]);
                    parseState = 8;
                    break;
                case 8:
                    frameBuffer[(int) ((payloadLength + 4) + 1)] = (data[idx++]);
                    // The CRC runs from the length bytes through the received CRC, so a valid
                    // frame gives 0.
                    int crc = crc16(frameBuffer, 0, (int) (payloadLength + 6));

                    if (crc == 0) {
                        short[] hidFrame = frameBuffer;
                        int frameLen = (int) (payloadLength);

                        // Opcode and payload go into the next slot, and recvLengths counts the
                        // opcode too.
                        int index = writeIndex % kRecvBufferMaxCount;
                        acquireSemaphore(bufferLock);

                        // opcode 0x90 answers the local name frame
                        if (frameLen > 0 && hidFrame[4] == 144) {
                            gotAck = true;
                        }
                        long nowMillis = SystemClock.elapsedRealtime();
                        recvTimes[index] = nowMillis;
                        recvLengths[index] = frameLen;
                        System.arraycopy(hidFrame, 4, recvBuffers, index * MAX_RESPOND_LEN, frameLen);

                        // ring buffer full: drop the oldest frame
                        if (++writeIndex - readIndex >= kRecvBufferMaxCount) {
                            readIndex++;
                        }

                        bufferLock.release();
                        // One permit per queued frame wakes a waiter in acquireWithTimeout.
                        recvSignal.release();
                    }
                    parseState = 0;
                    break;
                default:
                    idx++;
                    parseState = 0;
                    break;
            }
        }
        // The unread count is read under the lock, like every other access to the indexes.
        Semaphore sem = bufferLock;
        acquireSemaphore(sem);
        int pending = writeIndex - readIndex;
        sem.release();
        return pending;
    }

    /**
     * Sends the Bluetooth adapter name in an opcode 0x10 frame and waits for the opcode 0x90 reply
     * that sets gotAck. Returns gotAck, or false when there is no adapter or a send fails.
     */
    private static boolean sendLocalName() {
        if (BleConnection.adapter == null) {
            EsLog.e(TAG, "no bluetoothAdapter, can not get bluetooth name");
            return false;
        }
        String deviceName = BleConnection.adapter.getName();
        EsLog.i(TAG, "sendLocalName: " + deviceName);
        byte[] nameData;
        try {
            // Encoded as GBK, with the platform default charset as the fallback.
            nameData = deviceName.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            nameData = deviceName.getBytes();
            e.printStackTrace();
        }

        // Fixed 41-byte frame of 7 header bytes, 32 name bytes and 2 CRC bytes; the header length
        // 0x23 = 35 counts the opcode, 32 payload bytes and the CRC, and FF DC is its complement.
        short[] buffer = new short[41];
        short[] header = new short[]{0xFF, 0xAA, 0x00, 0x23, 0xFF, 0xDC, 0x10};
        System.arraycopy(header, 0, buffer, 0, header.length);

        int nameLength = nameData.length;
        short[] shortValue = new short[nameLength];
        for (int i=0;i<nameLength;i++){
            shortValue[i] = (short) (nameData[i]);
        }
        // Names longer than 32 bytes are cut, and shorter ones leave the remaining bytes zero.
        System.arraycopy(shortValue, 0, buffer, 7, nameLength > 32 ? 32 : nameLength);

        // The CRC covers indices 2 to 38, the same span buildFrame uses.
        int crc = crc16(buffer, 2, (buffer.length - 4));
        buffer[buffer.length - 2] = (short) ((crc >> 8) & 255);
        buffer[buffer.length - 1] = (short) (crc & 255);

        // Up to three sends, each followed by about 3 s of polling at 5 ms steps (600 polls).
        for (int j = 0; j < 3; j++) {
            if (sendFrame(buffer, buffer.length) != 0) {
                EsLog.i(TAG, "sendNameApdu failed");
                return false;
            }
            for (int i = 0; i < 3000; i += 5) {
                parseRecvBytes();
                if (gotAck) {
                    EsLog.i(TAG, "sendNameApdu get ack, i:" + j + ", j: " + i);
                    break;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A last check for the acknowledgement after the polling window, before the next send.
            parseRecvBytes();
            if(gotAck){
                EsLog.i(TAG, "sendNameApdu get ack, i:" + j);
                break;
            }
        }
        parseRecvBytes();
        return gotAck;
    }
}
