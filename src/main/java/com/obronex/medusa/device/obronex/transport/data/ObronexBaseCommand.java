/*
 * Base for outgoing commands: each subclass here fills its payload and writes itself to the
 * transport layer inside execute.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public abstract class ObronexBaseCommand extends ObronexBaseDeviceCommand
{

    public ObronexBaseCommand(ObronexCommandTag tag) {
        super(tag);
    }

    public abstract void execute(ObronexTransportListener listener) throws Exception;

}
