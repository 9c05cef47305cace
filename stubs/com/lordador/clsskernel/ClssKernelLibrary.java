/*
 * Stand-in for the contactless kernel's native library (no native library loads here), behind the
 * ClssKernelApi binding whose natives that callers reach hand their calls here. It keeps the AIDs,
 * CAPKs and DRLs written to each kernel file and answers reads and clears from them. The kernel's
 * transaction part (a contactless card's flow) is not here: init opens no kernel context, which the
 * SDK reports as a kernel it could not initialise.
 */
package com.lordador.clsskernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClssKernelLibrary {
    private final Map<String, List<ClssConfig>> aids = new HashMap<>();
    private final Map<String, List<ClssCapk>> capks = new HashMap<>();
    private final Map<String, List<ClssDRLData>> drls = new HashMap<>();

    public int AidClear(String kernelPath) {
        aids.remove(kernelPath);
        return 0;
    }

    /** Keeps the AID, in place of one with the same AID and kernel ID. */
    public int AidWrite(String kernelPath, ClssConfig config) {
        if (config == null || config.getAid() == null) {
            return -1;
        }
        List<ClssConfig> list = aids.computeIfAbsent(kernelPath, k -> new ArrayList<>());
        list.removeIf(c -> Arrays.equals(c.getAid(), config.getAid()) && c.getKernelID() == config.getKernelID());
        list.add(config);
        return 0;
    }

    /** The AID kept with this kernel ID and AID, or null. */
    public ClssConfig AidRead(String kernelPath, int kernelID, byte[] aid) {
        for (ClssConfig c : AidReadAll(kernelPath)) {
            if (c.getKernelID() == kernelID && Arrays.equals(c.getAid(), aid)) {
                return c;
            }
        }
        return null;
    }

    public ClssConfig[] AidReadAll(String kernelPath) {
        return aids.getOrDefault(kernelPath, new ArrayList<>()).toArray(new ClssConfig[0]);
    }

    public int CapkClear(String kernelPath) {
        capks.remove(kernelPath);
        return 0;
    }

    /** Keeps the key, in place of one with the same RID and index. */
    public int CapkWrite(String kernelPath, ClssCapk capk) {
        if (capk == null || capk.getRid() == null) {
            return -1;
        }
        List<ClssCapk> list = capks.computeIfAbsent(kernelPath, k -> new ArrayList<>());
        list.removeIf(c -> Arrays.equals(c.getRid(), capk.getRid()) && c.getIndex() == capk.getIndex());
        list.add(capk);
        return 0;
    }

    /** The key kept with this RID and index (one byte, so 0x92 matches 146 and -110), or null. */
    public ClssCapk CapkRead(String kernelPath, byte[] rid, int capk_index) {
        for (ClssCapk c : CapkReadAll(kernelPath)) {
            if ((c.getIndex() & 0xFF) == (capk_index & 0xFF) && Arrays.equals(c.getRid(), rid)) {
                return c;
            }
        }
        return null;
    }

    public ClssCapk[] CapkReadAll(String kernelPath) {
        return capks.getOrDefault(kernelPath, new ArrayList<>()).toArray(new ClssCapk[0]);
    }

    /** Keeps the DRL, in place of one with the same DRL ID. */
    public int DRLWrite(String kernelPath, ClssDRLData drl) {
        if (drl == null || drl.getDrlID() == null) {
            return -1;
        }
        List<ClssDRLData> list = drls.computeIfAbsent(kernelPath, k -> new ArrayList<>());
        list.removeIf(d -> Arrays.equals(d.getDrlID(), drl.getDrlID()));
        list.add(drl);
        return 0;
    }

    public ClssDRLData[] DRLRead(String kernelPath) {
        return drls.getOrDefault(kernelPath, new ArrayList<>()).toArray(new ClssDRLData[0]);
    }

    /** No contactless transaction kernel runs here, so no kernel context is opened. */
    public ClssKernelContext ClssKernelInit(String aidPath, String capkPath, String drlPath, String contactEmvKernelPath) {
        return null;
    }
}
