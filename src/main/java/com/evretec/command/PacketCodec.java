package com.evretec.command;

import com.evretec.aidl.command.TransferResult;
import com.evretec.command.transfer.FrameCodec;
import com.evretec.exception.SDKException;

/**
 * The serial frames of {@link FrameCodec}, for the legacy transfer, whose answers are
 * CommandResponses and whose frame faults are thrown.
 */
public class PacketCodec {
    private final FrameCodec codec = new FrameCodec();

    public byte[] buildFrame(byte seq, byte[] cmd, byte[] params) {
        return codec.buildFrame(seq, cmd, params);
    }

    public byte[] buildNoReplyFrame(byte seq, byte[] cmd, byte[] params) {
        return codec.buildSendOnlyFrame(seq, cmd, params);
    }

    public CommandResponse parseEcho(byte[] rest) throws SDKException {
        return toResponse(codec.parseFrame(rest));
    }

    public CommandResponse parseResponse(byte[] rest, byte[] cmd) throws SDKException {
        return toResponse(codec.parseResponse(rest, cmd));
    }

    private CommandResponse toResponse(TransferResult result) throws SDKException {
        if (result.getExecuteId() == -2) {
            throw new SDKException(SDKException.COMMUNICATE_ERROR_LRC_ERROR);
        }
        if (result.getExecuteId() == -1) {
            throw new SDKException(SDKException.COMMUNICATE_ERROR_BACK_CMD_ERROR);
        }
        CommandResponse rsp = new CommandResponse();
        rsp.setExecuteId(0);
        rsp.setParams(result.getParams());
        rsp.setRespCmd(result.getRespCmd());
        rsp.setRespCode(result.getRespCode());
        return rsp;
    }
}
