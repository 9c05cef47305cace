/*
 * Runs a whole firmware update inside the constructor: it picks a .hex file in the given
 * directory, splits it into packages and sends each one as an UpdateFirmware command through
 * blueKeypos. It stops at the first exception. The outcome is left in errCode and errMsg: 0 and
 * "update success" when every package was sent, 1 with a reason otherwise.
 */
package com.welbera.keypos;

import android.util.Log;

import com.evretec.exception.PINPADException;
import com.evretec.exception.SDKException;
import com.welbera.keypos.exception.ContinueException;
import com.welbera.keypos.exception.MyCommandException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TmsSend {
    public int errCode = 0;
    public String errMsg = "";
    /**
     * Chunk size in bytes, shared by packFirmwire and packSendBuf.
     */
    private final int PACKAGE_LENGTH = 1000;

    public TmsSend(BlueKeypos blueKeypos, String filePath) {
        String updateFileName = null;

        List<String> list = searchFile(filePath);
        if (list.isEmpty()) {
            errCode = 1;
            errMsg = "no file found";
            return;
        }
        int i = 0;
        // Takes the first name containing ".hex" anywhere, in listFiles order, which is not
        // sorted; with no match updateFileName stays null and the result is "pack firmware data
        // fail".
        for (i = 0; i < list.size(); i++) {
            if (list.get(i).indexOf(".hex") != -1) {
                break;
            }
        }

        if (i < list.size()) {
            updateFileName = filePath + "/" + list.get(i);
        }

        startUpdateDevice(blueKeypos, updateFileName);
    }

    private byte[] getBytesFromFile(String fileName) {
        File file = new File(fileName);
        InputStream in = null;
        byte[] temp = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // Sizes the buffer from available() and reads once; on an exception errCode and errMsg
            // are set and null is returned, after which startUpdateDevice replaces that message.
            temp = new byte[in.available()];
            in.read(temp);
            in.close();
        } catch (FileNotFoundException e) {
            errCode = 1;
            errMsg = fileName + " not found";
            e.printStackTrace();
        } catch (IOException e) {
            errCode = 1;
            errMsg = fileName + " IOException";
            e.printStackTrace();
        }
        return temp;
    }


    private List<byte[]> packFirmwire(String updateFileName) {
        if (updateFileName == null) {
            return null;
        }
        List<byte[]> packageList = new ArrayList<byte[]>();
        try {
            byte[] updateData = getBytesFromFile(updateFileName);
            // Ceiling division into 1000-byte chunks: 2500 bytes give 3 chunks, the last of 500.
            // The list holds a leading size entry, the chunks and a trailing empty entry, so 5
            // entries here. An empty file gives an empty list, which is reported as success.
            int packageCount = (updateData.length + PACKAGE_LENGTH - 1)
                    / PACKAGE_LENGTH;
            boolean lastpkg = false;
            for (int i = 0, len = PACKAGE_LENGTH; i < packageCount; i++) {
                if (i == (packageCount - 1)) {
                    len = updateData.length - i * PACKAGE_LENGTH;
                    lastpkg = true;
                }

                if (i == 0) {
                    byte[] sendData = packSendBuf(updateData, -1, 0, lastpkg);
                    packageList.add(sendData);
                }
                packageList.add(packSendBuf(updateData, i, len, lastpkg));
                if (lastpkg) {
                    // This empty entry is the one startUpdateDevice sends as LastPackage.
                    packageList.add(packSendBuf(updateData, i, 0, lastpkg));
                }
            }
            return packageList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For sn -1, returns the 4-byte big-endian total length, e.g. 2500 as 00 00 09 C4. For any
     * other sn, returns a copy of dataLen bytes starting at sn * 1000.
     */
    private byte[] packSendBuf(byte[] updateData, int sn, int dataLen,
                               boolean lastPackage) {

        byte[] sendData = new byte[dataLen];
        if (sn != -1)
            System.arraycopy(updateData, sn * PACKAGE_LENGTH, sendData, 0,
                    dataLen);
        byte[] sendBuf = null;
        int startIndex = 0;
        byte[] tmpbuf = null;
        if (sn == -1) {
            int updateLen = updateData.length;
            tmpbuf = new byte[4 + dataLen];
            startIndex = 4;
            tmpbuf[0] = (byte) ((updateLen >> 24) & 0xff);
            tmpbuf[1] = (byte) ((updateLen >> 16) & 0xff);
            tmpbuf[2] = (byte) ((updateLen >> 8) & 0xff);
            tmpbuf[3] = (byte) ((updateLen) & 0xff);
        } else {
            tmpbuf = new byte[dataLen];
        }
        System.arraycopy(sendData, 0, tmpbuf, startIndex, dataLen);

        sendBuf = tmpbuf;

        return sendBuf;
    }

    private List<String> searchFile(String filePath) {
        ArrayList<String> fileList = new ArrayList<String>();
        // listFiles returns null for a missing or unreadable directory, which yields an empty
        // list.
        File[] tempList = new File(filePath + "/").listFiles();
        if (tempList != null) {
            for (int i = 0; i < tempList.length; i++) {
                fileList.add(tempList[i].getName());
            }
        }
        return fileList;
    }

    private void startUpdateDevice(BlueKeypos blueKeypos, String updateFileName) {
        List<byte[]> packageList;
        if ((packageList = packFirmwire(updateFileName)) == null) {
            errCode = 1;
            errMsg = "pack firmware data fail";
            return;
        }
        for (int i = 0; i < packageList.size(); i++) {
            if (i == packageList.size() - 1) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            UpdateFirmware updateFirmware;
            // The size header goes as FirstPackage, the trailing empty entry as LastPackage and
            // everything else as OtherPackage, with a 500 ms pause before the last one.
            if (i == 0) {
                updateFirmware = new UpdateFirmware(UpdateFirmware.PackageState.FirstPackage, packageList.get(i));
            } else if (i == packageList.size() - 1) {
                updateFirmware = new UpdateFirmware(UpdateFirmware.PackageState.LastPackage, packageList.get(i));
            } else {
                updateFirmware = new UpdateFirmware(UpdateFirmware.PackageState.OtherPackage, packageList.get(i));
            }


            try {
                // Any exception, ContinueException included, aborts the update with errCode 1, and
                // earlier packages are not resent.
                blueKeypos.execute(updateFirmware, 10);
            } catch (ContinueException e) {
                Log.e("TmsSend", "TmsSend onFail: " + "data");
                errCode = 1;
                errMsg = "TmsSend onFail(ContinueException)";
                return;
            } catch (MyCommandException e) {
                Log.e("TmsSend", "TmsSend onFail: " + e.getErrorCode());
                errCode = 1;
                errMsg = "TmsSend onFail(MyCommandException): " + e.getErrorCode();
                return;
            } catch (PINPADException e) {
                e.printStackTrace();
                errCode = 1;
                errMsg = "TmsSend onFail(PINPADException)";
                return;
            } catch (SDKException e) {
                e.printStackTrace();
                errCode = 1;
                errMsg = "TmsSend onFail(SDKException)";
                return;
            }

        }
        errCode = 0;
        errMsg = "update success";
    }

}
