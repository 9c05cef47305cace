/*
 * Builds the 7E 44 07 00 prompt command: each table entry becomes a type byte, a length byte and
 * the GB2312 text, concatenated in Hashtable iteration order, which is unspecified, and capped at
 * 20 entries.
 */
package com.welbera.keypos;

import com.welbera.keypos.Util.Util;

import java.util.Hashtable;
import java.util.Iterator;

public class SetPromptMessage extends Command {
    public SetPromptMessage(Hashtable<Integer, String> prompt) throws Exception {
        this.cla = (byte) 0x7E;
        this.ins = (byte) 0x44;
        this.p1 = (byte) 0x07;
        this.p2 = (byte) 0x00;

        byte[] data = null;
        this.sendData = null;
        if (prompt != null) {
            Iterator<Integer> iter = prompt.keySet().iterator();
            int count = 0;
            while (iter.hasNext()) {
                count++;
                int key = iter.next();
                String sprompt = prompt.get(key);
                byte[] temp = sprompt.getBytes("GB2312");
                byte[] ztemp = new byte[temp.length + 2];
                // key & ~0 is key itself, and the cast keeps its low eight bits, so key 0x105
                // becomes type 0x05. A null or empty table leaves sendData null.
                byte type = (byte) (key & (~0));
                ztemp[0] = type;
                ztemp[1] = Util.getNumLow(temp.length);
                System.arraycopy(temp, 0, ztemp, 2, temp.length);

                data = Util.concat(data, ztemp);
                if (count >= 20)
                    break;
            }
            this.sendData = data;
        }
        this.le = 0;
    }
}
