/*
 * Drives a Bluetooth receipt printer by writing raw command bytes, text and raster images to a
 * BluetoothSocket's output stream, and by sending request strings whose replies are read back from
 * its input stream. Every method that sends print data runs one shared guard: while
 * print_start_flag is clear it takes a status reading (paper, then battery), reports it to the
 * CardScanner listener, disconnects on anything but PRINTER_OK, and otherwise starts a background
 * PrintStatusTask tagged END PRINT that waits for the job to finish. Most of these methods add the
 * bytes they write to print_data_size, which that task turns into its polling budget. Results
 * reach the listener through its callbacks. Once Disconnect_printer nulls the socket, every write
 * returns at once.
 */
package BriraVel.mylibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class BriraVelPrinter {
    /**
     * Progress dialogs are shown only while this is set through set_CurrentUIActivity; while it is
     * null, status requests run without any dialog.
     */
    private Activity mCurrentActivity = null;
    /**
     * Selects the dialog text in PrintStatusTask.onPreExecute: 0 general status, 1 connect, 2
     * printing, 3 print start. Callers set it just before each execute call, because onPreExecute
     * reads it as the task starts.
     */
    private int printer_status_request_type = 0;
    private static final byte CARRIAGE_RETURN = 0x0D;
    private static final byte LINE_FEED = 0x0A;
    /**
     * Receives every status callback. Each call site checks it for null, so without a listener
     * printing still happens but nothing is reported.
     */
    CardScanner mreaderImpl = null;
    /**
     * getResizedBitmap multiplies this by 8 to get the target image width, which is 384 pixels
     * with the default of 48.
     */
    int effectivePrintWidth = 48;
    /**
     * Running total of bytes sent. It is reset only in get_printer_connect_status. The END PRINT
     * task divides it by 48 to get how many 100 ms status polls it allows.
     */
    long print_data_size=0;
    /**
     * True from a job's first write until the END PRINT task gets a status reply or stops
     * polling. While it is true, writes skip the status check.
     */
    boolean print_start_flag=false;
    /**
     * Countdown of 100 ms steps that the END PRINT task waits before it starts polling. Every
     * guard sets it to 10, which is about one second after the job's first write.
     */
    int print_cmd_wait_timeout_val=0;
    /**
     * Number of status polls the END PRINT task has left; for example, 4800 bytes sent gives 100
     * polls, at least ten seconds.
     */
    int print_time=0;
    UsbDevice dev = null;
    Socket socket;
    Context context;
    Context m_Context;

    /**
     * The static arrays are sent through byteArraysToBytes, which copies them, so a send never
     * changes these constants.
     */
    public static final byte[] Initialize_printer = {0x1B, 0x40};
    public static final byte[] Exclamation_ESC = {0x1B, 0x21};
    public static final byte  LEFT= 0x00;
    public static final byte  CENTER= 0x01;
    public static final byte  RIGHT= 0x02;
    public byte[] ESC_font = {0x1B};
    public byte[] ESC_alignmenText = {0x61};
    public static final byte FONT_Tahoma= 1;
    public static final byte FONT_Verdana= 3;
    public static final byte FONT_Calibri= 2;
    public static final byte FONT_001= 0x03;
    public static final byte FONT_002= 0x14;
    public static final byte FONT_003= 0x16;
    public final byte FONT_Normal = 0x00;
    public byte[] ESC_Bold_text = {0x1B, 0x21, 0x01};
    public byte[] Change_Character_Font = {0x1B, 0x4D, 0x00};
    public byte[] Character_Size = {0x1D, 0x21, 0x00};
    public byte[] Black_Reverse_Printing = {0x1D, 0x42, 0x00};
    public byte[] Horizontal_Tab = {0x09};
    public byte[] Autocut_Cmd = {0x1D, 0x56, 0x00};
    public byte[] Cash_Drawer = {0x1B, 0x70, 0x00, 0x00, 0x00};
    public byte[] Line_Spacing = {0x1B, 0x33};
    /**
     * These per-instance arrays from here to ESC_M_n are rewritten in place by
     * POS_S_TextOutThreeInch. Anyone reading them afterwards sees the last values written there.
     */
    public byte[] ESC_dollors_nL_nH = {0x1B, 0x24, 0x00, 0x00};
    public byte[] GS_exclamationmark_n = {0x1D, 0x21, 0x00};
    public byte[] GS_E_n = {0x1B, 0x45,0x00};
    public byte[] ESC_line_n = {0x1B, 0x2D,0x00};
    public byte[] FS_line_n = {0x1C, 0x2D,0x00};
    public byte[] ESC_lbracket_n = {0x1B, 0x7B,0x00};
    public byte[] GS_B_n = {0x1D, 0x42,0x00};
    public byte[] ESC_V_n = {0x1B, 0x56,0x00};
    public byte[] ESC_M_n = {0x1B, 0x4D,0x00};
    public byte[] FullCut = {0x1D, 0x56, 0x00};
    public byte[] LF = {0x0A};
    public byte[] CR = {0x0D};
    /**
     * Each of these values becomes the third byte of the packet that createBarcodePacket builds.
     */
    private final byte
            BARCODE_TYPE_UPCA = 0x41,
            BARCODE_TYPE_UPCE = 0x42,
            BARCODE_TYPE_EAN13 = 0x43,
            BARCODE_TYPE_EAN8 = 0x44,
            BARCODE_TYPE_CODE39 = 0x45,
            BARCODE_TYPE_CODE128 = 0x73;
    /**
     * getBarcodeHeight picks one of these from BARCODE_HEIGHT, and printBarcode sends it as is
     * before the barcode packet.
     */
    private byte[] HEIGHT_SMALL = new byte[]{0x1D,0x68,0x50};
    private byte[] HEIGHT_MEDIUM = new byte[]{0x1D,0x68,0x65};
    private byte[] HEIGHT_LARGE = new byte[]{0x1D,0x68,0x75};
    /**
     * getCharPosition picks one of these from CHAR_POSITION, and printBarcode sends it after the
     * height command.
     */
    private byte[] HRI_CHAR_ABOVE = new byte[]{0x1D, 0x48, 0x01};
    private byte[] HRI_CHAR_BELOW = new byte[]{0x1D, 0x48, 0x02};
    private byte[] HRI_CHAR_BOTH = new byte[]{0x1D, 0x48, 0x03};
    private byte[] HRI_CHAR_NONE = new byte[]{0x1D, 0x48, 0x00};
    /**
     * Distinct single bits. POS_Set_Char_Mode sends any byte it gets after 0x1B 0x21, so a
     * combination such as Bold | Double_width (0x28) reaches the printer as one byte.
     */
    public static final byte Bold = 0x08;
    public static final byte Double_width = 0x20;
    public static final byte Double_Height = 0x10;
    /**
     * -0x80 as a byte is 0x80, the top bit.
     */
    public static final byte Double_Underline = -0x80;
    public static final byte Char_selection_byte_10=0x10;
    public static final byte IMAGE_CENTER_ALIGNMENT = 0x63;
    public static final byte IMAGE_LEFT_ALIGNMENT = 0x6c;
    public static final byte IMAGE_RIGHT_ALIGNMENT = 0x72;
    public static enum BARCODE_HEIGHT {HT_SMALL,HT_MEDIUM,HT_LARGE};
    public static enum CHAR_POSITION {POS_ABOVE,POS_BELOW,POS_BOTH,POS_NONE};
    /**
     * createBarcodePacket builds packets for UPCA, UPCE, EAN13, EAN8 and CODE39. For CODE128 it
     * returns null, and printBarcode then stops after sending the height and HRI position
     * commands.
     */
    public static enum BARCODE_TYPE {UPCA,UPCE, EAN13,EAN8,CODE39,CODE128};
    /**
     * Set by the Bluetooth constructors and set to null by Disconnect_printer. Every write and the
     * status reading check it first and return without sending when it is null.
     */
    BluetoothSocket bluetoothSocket;
    /**
     * The socket argument is not stored, so bluetoothSocket stays null and every write on this
     * instance returns without sending.
     */
    public BriraVelPrinter(Socket socket)
    {
    }
    /**
     * Stores the connection and listener and starts with no job in progress and a zero countdown.
     */
    public BriraVelPrinter(BluetoothSocket socket, CardScanner readerImpl)
    {
        this.bluetoothSocket = socket;
        mreaderImpl = readerImpl;
        print_start_flag=false;
        print_cmd_wait_timeout_val=0;
    }
    /**
     * Leaves mreaderImpl null until set_implementer is called, so status results reach no
     * listener.
     */
    public BriraVelPrinter(BluetoothSocket socket1)
    {
        this.bluetoothSocket = socket1;
    }
    // Concatenates the given arrays into one
    public static byte[] byteArraysToBytes(byte[][] data)
    {
        // Works in two passes: first it sums the lengths to size the result exactly, then it
        // copies the arrays in order. For example, {0x1B,0x40} and {0x0A} give {0x1B,0x40,0x0A}. A
        // null element throws NullPointerException.
        int length = 0;
        for (int i = 0; i < data.length; i++) {
            length += data[i].length;
        }
        byte[] send = new byte[length];
        int k = 0;
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                send[k++] = data[i][j];
            }
        }
        return send;
    }
    /**
     * Sends a copy of Initialize_printer. IOExceptions from the guard's disconnect or from the
     * write pass to the caller.
     */
    public void Initialize_Printer() throws IOException
    {
        byte[] inst = byteArraysToBytes(new byte[][]{Initialize_printer});
        if(bluetoothSocket == null)
            return;
        // Below SDK level ECLAIR nothing is sent and no status is taken. The same test wraps every
        // write in this class.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // Only the first write of a job runs this block. It leaves print_start_flag set, so
            // the job's later writes go straight to the stream.
            if(print_start_flag==false)
            {
                print_start_flag=true;
                // get_printer_status reports an IOException as DISCONNECTED and wraps
                // InterruptedException in RuntimeException.
                String status = get_printer_status();
                // The listener receives the pre-job status before the decision, whether or not
                // printing goes ahead.
                if(mreaderImpl!=null)
                    mreaderImpl.onstartprintstatus(status);
                // Any status without PRINTER_OK, such as NOPAPER, LOW_BATTERY or NORESPONCE,
                // aborts the write. The flag is cleared so a later call checks again, and the
                // socket is closed, so every later call returns at once.
                if(!status.contains("PRINTER_OK"))
                {
                    print_start_flag=false;
                    this.Disconnect_printer();
                    return;
                }
                // Type 2 selects the Printing dialog. The task waits 10 steps of 100 ms before
                // polling. It is launched before this first write goes out.
                printer_status_request_type = 2;
                print_cmd_wait_timeout_val = 10;
                new PrintStatusTask().execute("END PRINT");
            }
            bluetoothSocket.getOutputStream().write(inst, 0, inst.length);
            // Bytes added before the task's one-second wait ends count toward its polling budget;
            // bytes added later do not.
            print_data_size=print_data_size + inst.length;
        }
    }
    /**
     * Sends a copy of Autocut_Cmd through the guard. It holds the same bytes as FullCut, which
     * PaperCut sends.
     */
    public void AutoCut() throws IOException {
        byte[] inst = byteArraysToBytes(new byte[][]{Autocut_Cmd});
        if(bluetoothSocket == null)
            return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            if(print_start_flag==false)
            {
                print_start_flag=true;
                String status = get_printer_status();
                if(mreaderImpl!=null)
                    mreaderImpl.onstartprintstatus(status);
                if(!status.contains("PRINTER_OK"))
                {
                    print_start_flag=false;
                    this.Disconnect_printer();
                    return;
                }
                printer_status_request_type = 2;
                print_cmd_wait_timeout_val = 10;
                new PrintStatusTask().execute("END PRINT");
            }
            bluetoothSocket.getOutputStream().write(inst, 0, inst.length);
            print_data_size=print_data_size + inst.length;}
    }
    /**
     * Sends 0x1B 0x45 followed by the caller's byte. Write and disconnect failures are caught and
     * only printed, so despite the throws clause no IOException reaches the caller.
     */
    public void POS_set_text_Emphasized(byte type) throws IOException {
        byte[] inst = {0x1B, 0x45, 0x00};
        inst[2] = type;
        if(bluetoothSocket == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(inst, 0, 3);
                print_data_size = print_data_size + 3;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Sends 0x1D 0x21 with n as the third byte, the same prefix as GS_exclamationmark_n.
     * IOExceptions are printed and dropped.
     */
    public void POS_text_Character_Spacing(byte n) throws IOException {
        byte[] inst = {0x1D, 0x21, 0x00};
        inst[2] = n;
        if(bluetoothSocket == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(inst, 0, 3);
                print_data_size = print_data_size + 3;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Sends 0x1B 0x4D and the given byte with no range check. A write failure is printed and not
     * rethrown.
     */
    public void POS_Set_Char_Font(byte font) {
        byte[] inst = {0x1B, 0x4D, 0x00};
        inst[2] = font;
        if(bluetoothSocket == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(inst, 0, 3);
                print_data_size = print_data_size + 3;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Sends 0x1B 0x20 and m unchanged. Like the other three-byte setters, it counts 3 bytes and
     * swallows IOException.
     */
    public void POS_Right_CharSpacing(byte m) throws IOException {
        byte[] inst = {0x1B, 0x20, 0x00};
        inst[2] = m;
        if(bluetoothSocket == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(inst, 0, 3);
                print_data_size = print_data_size + 3;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Sends 0x1B 0x4A with unit. A value above 127 has to be passed as its signed byte, for
     * example (byte) 200.
     */
    public void POS_FeedPaper(byte unit) throws IOException {
        byte[] inst = {0x1B, 0x4A, 0x00};
        inst[2] = unit;
        if(bluetoothSocket == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(inst, 0, 3);
                print_data_size = print_data_size + 3;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Writes one raw byte after the guard and counts it. There is no try block, so write failures
     * propagate.
     */
    public void sendByte(byte inst1) throws IOException {
        if(bluetoothSocket == null)
            return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            if(print_start_flag==false)
            {
                print_start_flag=true;
                String status = get_printer_status();
                if(mreaderImpl!=null)
                    mreaderImpl.onstartprintstatus(status);
                if(!status.contains("PRINTER_OK"))
                {
                    print_start_flag=false;
                    this.Disconnect_printer();
                    return;
                }
                printer_status_request_type = 2;
                print_cmd_wait_timeout_val = 10;
                new PrintStatusTask().execute("END PRINT");
            }
            bluetoothSocket.getOutputStream().write(inst1);
            print_data_size=print_data_size + 1;
        }

    }
    /**
     * Writes the array unchanged. A null array throws NullPointerException at the write, after the
     * guard may already have started the END PRINT task.
     */
    public void sendByteArrayBT(byte inst[]) throws IOException {
        if(bluetoothSocket == null)
            return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            if(print_start_flag==false)
            {
                print_start_flag=true;
                String status = get_printer_status();
                if(mreaderImpl!=null)
                    mreaderImpl.onstartprintstatus(status);
                if(!status.contains("PRINTER_OK"))
                {
                    print_start_flag=false;
                    this.Disconnect_printer();
                    return;
                }
                printer_status_request_type = 2;
                print_cmd_wait_timeout_val = 10;
                new PrintStatusTask().execute("END PRINT");
            }
            bluetoothSocket.getOutputStream().write(inst, 0, inst.length);
            print_data_size=print_data_size + inst.length;
        }

    }
    /**
     * Sends only the two bytes of Exclamation_ESC; no parameter byte is appended here.
     */
    public void Esc_Exclamation() throws IOException {
        byte[] inst = byteArraysToBytes(new byte[][]{Exclamation_ESC});
        if(bluetoothSocket == null)
            return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            if(print_start_flag==false)
            {
                print_start_flag=true;
                String status = get_printer_status();
                if(mreaderImpl!=null)
                    mreaderImpl.onstartprintstatus(status);
                if(!status.contains("PRINTER_OK"))
                {
                    print_start_flag=false;
                    this.Disconnect_printer();
                    return;
                }
                printer_status_request_type = 2;
                print_cmd_wait_timeout_val = 10;
                new PrintStatusTask().execute("END PRINT");
            }
            bluetoothSocket.getOutputStream().write(inst, 0, inst.length);
            print_data_size=print_data_size + inst.length;}
    }
    /**
     * Sends 0x1B 0x61 and position. LEFT, CENTER and RIGHT above are the values 0, 1 and 2.
     */
    public void POS_Set_Text_alingment(byte position) {
        byte[] inst = {0x1B, 0x61, 0x00};
        inst[2] = position;
        if(bluetoothSocket == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(inst, 0, 3);
                print_data_size = print_data_size + 3;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Builds one packet of setting commands followed by the encoded text and sends it through the
     * guard. Invalid arguments or an unsupported encoding return without sending anything.
     */
    public void POS_S_TextOutThreeInch(String pszString,String encoding, int nOrgx, int nWidthTimes, int nHeightTimes, int nFontType, int nFontStyle) throws IOException {
        if(bluetoothSocket == null)
            return;
        // The test uses | instead of ||, so all nine conditions are evaluated. The block runs only
        // when none of them holds; nOrgx 70000, nWidthTimes 8, nFontType 5 or an empty string each
        // skip the whole method.
        if ((
                (nOrgx< 0) |
                        (nOrgx> 0xffff) |
                        (nWidthTimes< 0) |
                        (nWidthTimes> 7) |
                        (nHeightTimes< 0) |
                        (nHeightTimes> 7) |
                        (nFontType< 0) |
                        (nFontType> 4) |
                        (pszString.length()==0)
        ) !=true) {
            byte[] ch_Hex_data;
            // The width index picks the high nibble and the height index the low nibble, so
            // nWidthTimes 1 and nHeightTimes 2 give 0x10 + 0x02 = 0x12.
            byte Table_n1[] = {0x00, 0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70} ;
            byte Table_n2[] = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07};
            // nOrgx is split low byte first: 300 gives nL 44 and nH 1.
            ESC_dollors_nL_nH[2]=(byte)(nOrgx % 256);
            ESC_dollors_nL_nH[3]=(byte)(nOrgx / 256);
            GS_exclamationmark_n[2]=(byte)(Table_n1[nWidthTimes] + Table_n2[nHeightTimes]);
            // Font types 0 and 1 send ESC_M_n with that value. Types 2 to 4 pass validation, but
            // the font command is left out by using an empty array.
            byte[] ESC_use_ch= ESC_M_n;
            if( nFontType== 0 ||  nFontType== 1)
            {
                ESC_M_n[2]=(byte)nFontType;
                ESC_use_ch=ESC_M_n;
            }
            else
            {
                ESC_use_ch=new byte[0];
            }
            // nFontStyle is a bit set. Bit 3 goes to GS_E_n, bits 7 and 8 (as a value 0 to 3) go
            // to both ESC_line_n and FS_line_n, bit 9 to ESC_lbracket_n, bit 10 to GS_B_n and bit
            // 12 to ESC_V_n. For example, 0x88 sets GS_E_n to 1, both line bytes to 1 and the rest
            // to 0.
            GS_E_n[2]=(byte)((nFontStyle>>3)&1);
            ESC_line_n[2]=(byte)((nFontStyle>>7)&3);
            FS_line_n[2]=(byte)((nFontStyle>>7)&3);
            ESC_lbracket_n[2]=(byte)((nFontStyle>>9)&1);
            GS_B_n[2]=(byte)((nFontStyle>>10)&1);
            ESC_V_n[2]=(byte)((nFontStyle>>12)&1);
            // A charset name the platform does not support ends the method silently, after the
            // shared arrays above have already been rewritten.
            try {
                ch_Hex_data = pszString.getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                return;
            }
            // Packet order: print position, character size, optional font, the six style commands,
            // then the text bytes.
            byte[] inst = byteArraysToBytes(new byte[][]{ESC_dollors_nL_nH, GS_exclamationmark_n, ESC_use_ch, GS_E_n,ESC_line_n,FS_line_n,ESC_lbracket_n,GS_B_n,ESC_V_n, ch_Hex_data});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(inst, 0, inst.length);
                print_data_size=print_data_size + inst.length;
            }
        }
    }
    /**
     * Sends 0x1D 0x42 plus the given byte. The local status1 keeps the printer status apart from
     * this parameter.
     */
    public void POS_text_Reverse_Printing(byte status) throws IOException {
        byte[] inst = {0x1D, 0x42, 0x00};
        inst[2] = status;
        if(bluetoothSocket == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status1 = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status1);
                    if(!status1.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(inst, 0, 3);
                print_data_size = print_data_size + 3;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Sends 0x1B 0x2D and the given byte. Failures are printed only, as in the other three-byte
     * setters.
     */
    public void POS_set_text_Underline(byte status) throws IOException {
        byte[] inst = {0x1B, 0x2D, 0x00};
        inst[2] = status;
        if(bluetoothSocket == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status1 = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status1);
                    if(!status1.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(inst, 0, 3);
                print_data_size = print_data_size + 3;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Sends 0x1B 0x21 and fontvalue unchanged; an IOException is printed, not thrown.
     */
    public void POS_Set_Char_Mode (byte fontvalue) {
        byte[] inst = {0x1B, 0x21, 0x00};
        inst[2] = fontvalue;
        if(bluetoothSocket == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(inst, 0, 3);
                print_data_size = print_data_size + 3;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Renders the text into a bitmap, turns it 180 degrees, fits it with getResizedBitmap and
     * sends the dithered raster data through the guard.
     */
    public void POS_text_Invert_text(String TextToConvert) throws IOException {
        if(bluetoothSocket == null)
            return;
        Converter converter = new Converter();
        Bitmap bitmap = converter.textAsBitmap(TextToConvert, 30, 5, Color.BLACK, Typeface.MONOSPACE);
        float degrees = 180; //rotation degree
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 180-degree turn keeps width and height, so getResizedBitmap sees the same width as the
        // unrotated text.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Bitmap newbitmap = getResizedBitmap(bitmap);
        PrintRasterImage printRasterImage = new PrintRasterImage(newbitmap);
        // Floyd-Steinberg dithering with 128 as the argument; every raster path in this class uses
        // this same pair.
        printRasterImage.PrepareImage(PrintRasterImage.dither.floyd_steinberg, 128);
        byte[] res = printRasterImage.getPrintImageData();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(res, 0, res.length);
                print_data_size=print_data_size + res.length;
            }
        } catch (IOException e) {
            // Unlike the three-byte setters, this method rethrows after printing a marker, so the
            // caller sees write failures.
            System.out.print("IOException ");
            throw e;
        }
    }
    /**
     * Sends CR then LF as one two-byte write and counts both bytes.
     */
    public void FeedLine() throws IOException {
        byte[] inst = byteArraysToBytes(new byte[][]{CR,LF});
        if(bluetoothSocket == null)
            return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            if(print_start_flag==false)
            {
                print_start_flag=true;
                String status = get_printer_status();
                if(mreaderImpl!=null)
                    mreaderImpl.onstartprintstatus(status);
                if(!status.contains("PRINTER_OK"))
                {
                    print_start_flag=false;
                    this.Disconnect_printer();
                    return;
                }
                printer_status_request_type = 2;
                print_cmd_wait_timeout_val = 10;
                new PrintStatusTask().execute("END PRINT");
            }
            bluetoothSocket.getOutputStream().write(inst, 0, inst.length);
            print_data_size=print_data_size + inst.length;
        }
    }
    public void POS_LineSpacing(byte spacing) throws IOException {
        byte[] inst = { 0x1B, 0x33, 0x00};
        if(bluetoothSocket == null)
            return;
        // spacing is widened to int before the multiply, so the range test below sees the real
        // product. The stored byte keeps only the low 8 bits.
        inst[2]=(byte)(spacing*10);
        // Products above 255 fall back to a single command with 0 as its value: spacing 30 (300)
        // sends 1B 33 00 once. This branch has no SDK-level test.
        if (spacing * 10 > 255) {
            inst = new byte[]{0x1B, 0x33, 0x00};
            if(print_start_flag==false)
            {
                print_start_flag=true;
                String status = get_printer_status();
                if(mreaderImpl!=null)
                    mreaderImpl.onstartprintstatus(status);
                if(!status.contains("PRINTER_OK"))
                {
                    print_start_flag=false;
                    this.Disconnect_printer();
                    return;
                }
                printer_status_request_type = 2;
                print_cmd_wait_timeout_val = 10;
                new PrintStatusTask().execute("END PRINT");
            }
            bluetoothSocket.getOutputStream().write(inst);
            print_data_size = print_data_size + inst.length;
            return;
        }
        // Otherwise the same three bytes are written spacing times; spacing 5 writes 1B 33 32 five
        // times. Zero or negative spacing writes nothing.
        for (int k = 0; k < spacing; ++k) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(inst);
                print_data_size = print_data_size + inst.length;
            }
        }
    }
    /**
     * Sends a copy of FullCut through the guard and counts its bytes.
     */
    public void PaperCut() throws IOException {
        byte inst[] = byteArraysToBytes(new byte[][]{FullCut});
        if(bluetoothSocket == null)
            return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            if(print_start_flag==false)
            {
                print_start_flag=true;
                String status = get_printer_status();
                if(mreaderImpl!=null)
                    mreaderImpl.onstartprintstatus(status);
                if(!status.contains("PRINTER_OK"))
                {
                    print_start_flag=false;
                    this.Disconnect_printer();
                    return;
                }
                printer_status_request_type = 2;
                print_cmd_wait_timeout_val = 10;
                new PrintStatusTask().execute("END PRINT");
            }
            bluetoothSocket.getOutputStream().write(inst, 0, inst.length);
            print_data_size=print_data_size + inst.length;
        }
    }
    public void CashDrawer(byte time_1,byte time_2) throws IOException {
        // byteArraysToBytes returns a new array, so setting bytes 3 and 4 leaves the shared
        // Cash_Drawer field alone. The bytes sent are 1B 70 00 time_1 time_2.
        byte inst[] = byteArraysToBytes(new byte[][]{Cash_Drawer});
        inst[3]=time_1;
        inst[4]=time_2;

        if (bluetoothSocket == null) return;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
                if (print_start_flag == false) {
                    print_start_flag = true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if (!status.contains("PRINTER_OK")) {
                        print_start_flag = false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(inst, 0, 5);
                print_data_size = print_data_size + 5;
            } }
        catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    public void setCarriageReturn() throws IOException
    {
        if(bluetoothSocket == null)
            return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            if(print_start_flag==false)
            {
                print_start_flag=true;
                String status = get_printer_status();
                if(mreaderImpl!=null)
                    mreaderImpl.onstartprintstatus(status);
                if(!status.contains("PRINTER_OK"))
                {
                    print_start_flag=false;
                    this.Disconnect_printer();
                    return;
                }
                printer_status_request_type = 2;
                print_cmd_wait_timeout_val = 10;
                new PrintStatusTask().execute("END PRINT");
            }
            bluetoothSocket.getOutputStream().write(LINE_FEED);
        }
    }
    /**
     * Writes the LINE_FEED byte lineFeed times, one write per byte. These bytes are not added to
     * print_data_size, so they do not lengthen END PRINT polling.
     */
    public void setLineFeed(int lineFeed) throws IOException
    {
        if(bluetoothSocket == null)
            return;
        for(int i = 0; i< lineFeed;i ++)
        {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.ECLAIR){
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(LINE_FEED);}
        }
    }
    /**
     * Writes CARRIAGE_RETURN newlines times. As in setLineFeed, nothing is added to
     * print_data_size, and a zero or negative count writes nothing.
     */
    public void printnewline(int newlines) throws IOException
    {
        if(bluetoothSocket == null)
            return;
        for(int i = 0; i< newlines;i ++)
        {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.ECLAIR){
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(CARRIAGE_RETURN);}
        }

    }
    /**
     * Closes both streams and the socket, then nulls the field. A second call does nothing because
     * of the null check.
     */
    public void Disconnect_printer() throws IOException {
        if(bluetoothSocket==null)
        {
            return;
        }
        // Blocks the calling thread for 300 ms before anything is closed.
        SystemClock.sleep(300);
        bluetoothSocket.getInputStream().close();
        bluetoothSocket.getOutputStream().close();
        bluetoothSocket.close();
        bluetoothSocket = null;
        // The listener receives DISCONNECTED through onstartprintstatus, the same callback that
        // has just received the failing status when a guard triggers this.
        if(mreaderImpl!=null)
            mreaderImpl.onstartprintstatus("DISCONNECTED");
    }
    /**
     * Runs one status request in the background. The tag in params[0] selects the work and is
     * appended to the result so onPostExecute can route it. AsyncTask requires execute to be
     * called on the main thread; every guard and the four request methods call it.
     */
    private class PrintStatusTask extends AsyncTask<String, String, String> {
        /**
         * Holds the first status reading. If the END PRINT loop throws, that reading is returned
         * with the tag.
         */
        private String statusResult;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no activity no dialog appears. A type outside 0 to 3 also leaves progressDialog
            // null.
            if(mCurrentActivity!=null) {
                if (printer_status_request_type == 0)
                    progressDialog = ProgressDialog.show(mCurrentActivity, "Printer Status", "Waiting for printer status");
                if (printer_status_request_type == 3)
                    progressDialog = ProgressDialog.show(mCurrentActivity, "Print Start", "Waiting for printer status");
                if (printer_status_request_type == 2)
                    progressDialog = ProgressDialog.show(mCurrentActivity, "Printing Status", "Printing.....");
                if (printer_status_request_type == 1)
                    progressDialog = ProgressDialog.show(mCurrentActivity, "Printer Connect", "Connecting.....");
            }
        }
        @Override
        protected String doInBackground(String... params) {
            // Computed for every tag but used only by END PRINT, which computes it again after its
            // wait.
            print_time=(int)(print_data_size/48);
            try {
                // Every tag, END PRINT included, first takes one status reading, which sends the
                // paper request and possibly the battery request.
                statusResult = get_printer_status();
                // GEN STATUS returns the bare status. With no tag attached, onPostExecute passes
                // it to onprinterstatus.
                if(params[0].equals("GEN STATUS"))
                    return statusResult;
                else if(params[0].equals("CONNECT"))
                    return statusResult+":"+params[0];
                else if(params[0].equals("START PRINT"))
                    return statusResult+":"+params[0];
                // END PRINT waits in two phases: first the countdown set by the guard, then up to
                // print_time polls until the printer gives a usable status.
                if(params[0].equals("END PRINT"))
                {
                    boolean flag=false;
                    String status="";
                    while (flag==false) {
                        // Each step sleeps 100 ms, so the value 10 from the guard gives about a
                        // one-second wait.
                        if (print_start_flag == true && print_cmd_wait_timeout_val != 0) {
                            Thread.sleep(100);
                            --print_cmd_wait_timeout_val;
                        } else if(print_cmd_wait_timeout_val==0) {
                            // The budget is taken from print_data_size at this moment; 960 bytes
                            // sent allows 20 polls.
                            print_time = (int) (print_data_size / 48);
                            flag=true;
                        }
                    }
                    flag=false;
                    while (flag==false) {
                        if (print_time > 0) {
                            Thread.sleep(100);
                            --print_time;
                            status = get_printer_status();
                            // Empty, NORESPONCE and DISCONNECTED count as no usable reply, so
                            // polling continues. Any other answer, such as PRINTER_OK, NOPAPER or
                            // LOW_BATTERY, ends the job and clears the flag for the next one.
                            if(status.equals("")||status.contains("NORESPONCE")||status.contains("DISCONNECTED")) {
                            } else {
                                flag=true;
                                print_start_flag = false;
                                return status + ":" + params[0];
                            }
                        } else {
                            // On this path print_start_flag is cleared too, so the next write
                            // checks the printer status again. The tag here is
                            // spelled NORESPONSE, while get_printer_status returns NORESPONCE, and
                            // listeners see both spellings.
                            print_start_flag = false;
                            return "NORESPONSE:" + params[0];
                        }
                    }
                    return status+":"+params[0];
                }
            } catch (Exception e) {
                // This includes the RuntimeException that get_printer_status wraps around an
                // interruption. If the first reading threw it, statusResult is still null and the
                // result is "null:" plus the tag.
                e.printStackTrace();
                return statusResult+":"+params[0];
            }
            // An unrecognised tag returns an empty string, which onPostExecute passes to
            // onprinterstatus.
            return "";
        }
        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // The dialog is dismissed before the listener is called.
            if(progressDialog!=null)
                progressDialog.dismiss();
            if(mreaderImpl!=null)
            {
                // The CONNECT tag is matched as a suffix and tested first. The other tags are
                // matched with contains.
                if(status.endsWith(":CONNECT"))
                {
                    // "PRINTER_OK:CONNECT" becomes CONNECTED; other statuses, such as
                    // DISCONNECTED, pass through without the tag.
                    String state=status.replace(":CONNECT","");
                    if(state.contains("PRINTER_OK"))
                    {
                        state = "CONNECTED";
                    }
                    mreaderImpl.onconnectprinterstatus(state);
                }
                else if(status.contains("START PRINT"))
                {
                    // The START PRINT status is forwarded unchanged, so "NOPAPER:START PRINT"
                    // becomes NOPAPER.
                    String state=status.replace(":START PRINT","");
                    mreaderImpl.onstartprintstatus(state);
                }
                else if(status.contains("END PRINT"))
                {
                    // "PRINTER_OK:END PRINT" becomes PRINT_SUCCESS, while "NORESPONSE:END PRINT"
                    // is passed on as NORESPONSE.
                    String state=status.replace(":END PRINT","");
                    if(state.contains("PRINTER_OK"))
                    {
                        state = "PRINT_SUCCESS";
                    }
                    mreaderImpl.onendprintstatus(state);
                }
                else
                {
                    mreaderImpl.onprinterstatus(status);
                }
            }

        }
    }

    /**
     * The activity is used only as the owner of progress dialogs; null suppresses them.
     */
    public void set_CurrentUIActivity(Activity curactivity)
    {
        mCurrentActivity = curactivity;
    }

    /**
     * Replaces the listener. onPostExecute reads this field when it runs, so tasks already running
     * report to the new one.
     */
    public void set_implementer(CardScanner impl)
    {
        mreaderImpl = impl;
    }

    /**
     * Turns two request/reply exchanges into one status word. The paper reply decides first, and
     * only PAPEROK leads to the battery request. NOPAPER is returned without a battery check, and
     * any other paper reply, including an empty one, gives NORESPONCE.
     */
    protected String get_printer_status()
    {
        if (bluetoothSocket == null) {
            return "DISCONNECTED";
        }
        String readMessage;
        try {
            readMessage = get_paper_status();
        } catch (IOException e) {
            return "DISCONNECTED";
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if(readMessage==null)
            return "DISCONNECTED";
        if(readMessage.contains("PAPEROK"))
        {
            String state;
            try {
                state = Battery_Status();
            } catch (IOException e) {
                return "DISCONNECTED";
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // An empty battery reply means no answer came in time. Any non-empty reply without
            // LOWBATT, including a converted percentage, counts as PRINTER_OK.
            if(state.equals(""))
            {
                return "NORESPONCE";
            }
            else if(state.contains("LOWBATT"))
                return "LOW_BATTERY";
            else
                return "PRINTER_OK";
        }
        else if(readMessage.contains("NOPAPER"))
            return "NOPAPER";
        else
            return "NORESPONCE";
    }
    /**
     * Makes up to three writes: the height command, the HRI position command, then the barcode
     * packet. Each goes through the guard, so whichever is sent first starts the job.
     */
    public void printBarcode(String barcodevalue,BARCODE_TYPE bt,BARCODE_HEIGHT h1, CHAR_POSITION HRIchar) throws IOException {
        byte[] ch_Hex_data;
        if(bluetoothSocket == null)
            return;
        byte[] barcodeheight = getBarcodeHeight(h1);
        // A null h1 gives a null height, and this write is skipped.
        if(barcodeheight != null)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(barcodeheight,0,barcodeheight.length);
                print_data_size=print_data_size + barcodeheight.length;
            }
        }
        // A null HRIchar likewise skips the position command.
        byte[] charPosition = getCharPosition(HRIchar);
        if(charPosition != null)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(charPosition,0,charPosition.length);
                print_data_size=print_data_size + charPosition.length;
            }
        }
        // getBytes uses the platform default charset; for digit strings each character becomes one
        // byte.
        ch_Hex_data = barcodevalue.getBytes();
        byte[] barcode1 = createBarcodePacket(ch_Hex_data,bt,h1,HRIchar);
        // For CODE128 or a null type no packet is built, so only the height and HRI commands have
        // been sent.
        if(barcode1 == null)
            return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            if(print_start_flag==false)
            {
                print_start_flag=true;
                String status = get_printer_status();
                if(mreaderImpl!=null)
                    mreaderImpl.onstartprintstatus(status);
                if(!status.contains("PRINTER_OK"))
                {
                    print_start_flag=false;
                    this.Disconnect_printer();
                    return;
                }
                print_cmd_wait_timeout_val = 10;
                printer_status_request_type = 2;
                new PrintStatusTask().execute("END PRINT");
            }
            bluetoothSocket.getOutputStream().write(barcode1, 0, barcode1.length);
            print_data_size=print_data_size + barcode1.length;
        }
    }
    /**
     * Returns the shared field itself, not a copy.
     */
    private byte[] getBarcodeHeight(BARCODE_HEIGHT h1)
    {
        if(h1 == BARCODE_HEIGHT.HT_SMALL)
            return HEIGHT_SMALL;
        else if(h1 == BARCODE_HEIGHT.HT_MEDIUM)
            return HEIGHT_MEDIUM;
        else if(h1 == BARCODE_HEIGHT.HT_LARGE)
            return HEIGHT_LARGE;
        else
        {
            return null;
        }
    }
    private byte[] getCharPosition(CHAR_POSITION HRIpos)
    {
        if(HRIpos == CHAR_POSITION.POS_ABOVE)
            return HRI_CHAR_ABOVE;
        else if(HRIpos == CHAR_POSITION.POS_BELOW)
            return HRI_CHAR_BELOW;
        else if(HRIpos == CHAR_POSITION.POS_BOTH)
            return HRI_CHAR_BOTH;
        else if(HRIpos == CHAR_POSITION.POS_NONE)
            return HRI_CHAR_NONE;
        else
        {
            return null;
        }
    }
    /**
     * The packet is 0x1D 0x6B, the type byte, a length byte and the data. For CODE39 the data is
     * framed with '*' and the length includes both asterisks: "123" gives 1D 6B 45 05 2A 31 32 33
     * 2A, which is 6 + 3 bytes.
     */
    private byte[] createBarcodePacket(byte[] ch_Hex_data1,BARCODE_TYPE barcodetype,BARCODE_HEIGHT h1,CHAR_POSITION HRIchar)
    {
        byte[] barcode;
        if(barcodetype == BARCODE_TYPE.CODE39)
        {
            barcode = new byte[6 + ch_Hex_data1.length];
            int k = 0;
            barcode[k++] = 0x1D;
            barcode[k++] = 0x6B;
            barcode[k++] = BARCODE_TYPE_CODE39;
            // The length is cast to byte, so CODE39 data longer than 253 bytes wraps around modulo
            // 256.
            barcode[k++] = (byte)(2 + ch_Hex_data1.length);
            barcode[k++] = '*';
            for(int i = 0;i<ch_Hex_data1.length;i++) {
                barcode[k++] = ch_Hex_data1[i];
            }
            barcode[k++] = '*';
            return barcode;
        }
        else if(barcodetype == BARCODE_TYPE.UPCA)
        {
            // UPCA, UPCE, EAN13 and EAN8 send the data as is, preceded by its length. No digit
            // count or check digit is tested here, and lengths over 255 wrap.
            barcode = new byte[4 + ch_Hex_data1.length];
            int k = 0;
            barcode[k++] = 0x1D;
            barcode[k++] = 0x6B;
            barcode[k++] = BARCODE_TYPE_UPCA;
            barcode[k++] = (byte)(ch_Hex_data1.length);
            for(int i = 0;i<ch_Hex_data1.length;i++) {
                barcode[k++] = ch_Hex_data1[i];
            }
            return barcode;
        }
        else if(barcodetype == BARCODE_TYPE.UPCE)
        {
            barcode = new byte[4 + ch_Hex_data1.length];
            int k = 0;
            barcode[k++] = 0x1D;
            barcode[k++] = 0x6B;
            barcode[k++] = BARCODE_TYPE_UPCE;
            barcode[k++] = (byte)(ch_Hex_data1.length);
            for(int i = 0;i<ch_Hex_data1.length;i++) {
                barcode[k++] = ch_Hex_data1[i];
            }
            return barcode;
        }
        else if(barcodetype == BARCODE_TYPE.EAN13)
        {
            barcode = new byte[4 + ch_Hex_data1.length];
            int k = 0;
            barcode[k++] = 0x1D;
            barcode[k++] = 0x6B;
            barcode[k++] = BARCODE_TYPE_EAN13;
            barcode[k++] = (byte)(ch_Hex_data1.length);
            for(int i = 0;i<ch_Hex_data1.length;i++) {
                barcode[k++] = ch_Hex_data1[i];
            }
            return barcode;
        }
        else if(barcodetype == BARCODE_TYPE.EAN8)
        {
            barcode = new byte[4 + ch_Hex_data1.length];
            int k = 0;
            barcode[k++] = 0x1D;
            barcode[k++] = 0x6B;
            barcode[k++] = BARCODE_TYPE_EAN8;
            barcode[k++] = (byte)(ch_Hex_data1.length);
            for(int i = 0;i<ch_Hex_data1.length;i++) {
                barcode[k++] = ch_Hex_data1[i];
            }
            return barcode;
        }
        else
        {
            return null;
        }

    }
    public void printImage(Bitmap bitmap) {
        PrintRasterImage printRasterImage = new PrintRasterImage(bitmap);
        printRasterImage.PrepareImage(PrintRasterImage.dither.floyd_steinberg, 128);
        byte[] res = printRasterImage.getPrintImageData();
        // The raster conversion above runs even when the socket is null. This overload does not
        // resize, and IOExceptions are only printed.
        if(bluetoothSocket == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(res, 0, res.length);
                print_data_size=print_data_size + res.length;
            }
        } catch (IOException e) {
            System.out.print("IOException ");
        }
    }
    public void printImageThreeInch(Bitmap originalBitmap) throws IOException {
        if(bluetoothSocket == null)
            return;
        // Stretches the image to 577 pixels wide while keeping its height, so the aspect ratio
        // changes unless the source was already 577 wide. getResizedBitmap and its 384-pixel
        // target are bypassed.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, 577, originalBitmap.getHeight(), false);
        PrintRasterImage printRasterImage = new PrintRasterImage(scaledBitmap);
        printRasterImage.PrepareImage(PrintRasterImage.dither.floyd_steinberg, 128);
        byte[] res = printRasterImage.getPrintImageData();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    print_cmd_wait_timeout_val = 10;
                    printer_status_request_type = 2;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(res, 0, res.length);
                print_data_size=print_data_size + res.length;
            }
        } catch (IOException e) {
            System.out.print("IOException");
        }
    }
    public void printImage(Bitmap originalBitmap, Context applicationContext, byte imageCenterAlignment) throws IOException {
        if(bluetoothSocket == null)
            return;
        // Works on an immutable ARGB_8888 copy, so when getResizedBitmap recycles its input, the
        // caller's bitmap is untouched.
        Bitmap newbitmap = getResizedBitmap(originalBitmap.copy(Bitmap.Config.ARGB_8888, false));
        PrintRasterImage printRasterImage = new PrintRasterImage(newbitmap);
        printRasterImage.PrepareImage(PrintRasterImage.dither.floyd_steinberg, 128);
        byte[] res = printRasterImage.getPrintImageData();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(res, 0, res.length);
                print_data_size=print_data_size + res.length;
            }
        } catch (IOException e) {
            System.out.print("IOException");
        }
    }
    public void printBytes(byte[] msg) throws IOException {
        if(bluetoothSocket == null)
            return;
        // A null array returns before the guard, so it neither starts a job nor reaches the
        // listener.
        if(msg == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(msg, 0, msg.length);
                print_data_size=print_data_size + msg.length;
            }
        } catch (IOException e) {
            System.out.print("IOException ");
        }
    }
    public void print(String msg) throws IOException {
        if(bluetoothSocket == null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                // The string is encoded with the platform default charset, once for the write and
                // again for the count. Write failures are rethrown.
                bluetoothSocket.getOutputStream().write(msg.getBytes(), 0, msg.getBytes().length);
                print_data_size=print_data_size + msg.getBytes().length;
            }
        } catch (IOException e) {
            System.out.print("IOException ");
            throw e;
        }
    }
    public void println(String msg)
    {
    }
    /**
     * Follows the same path as POS_text_Invert_text without the rotation: text to bitmap, fit with
     * getResizedBitmap, dither, send.
     */
    public void printTextAsImage(String TextToConvert) throws IOException {
        if(bluetoothSocket == null)
            return;
        Converter converter = new Converter();
        Bitmap bitmap = converter.textAsBitmap(TextToConvert, 30, 5, Color.BLACK, Typeface.MONOSPACE);
        Bitmap newbitmap = getResizedBitmap(bitmap);
        PrintRasterImage printRasterImage = new PrintRasterImage(newbitmap);
        printRasterImage.PrepareImage(PrintRasterImage.dither.floyd_steinberg, 128);
        byte[] res = printRasterImage.getPrintImageData();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(res, 0, res.length);
                print_data_size=print_data_size + res.length;
            }
        } catch (IOException e) {
            System.out.print("IOException ");
            throw e;
        }
    }
    /**
     * Fits a bitmap to effectivePrintWidth * 8 pixels. Whenever it makes a new bitmap it recycles
     * the input, so callers must use only the returned one.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        int newWidth = Math.round(effectivePrintWidth*8);
        int width = bm.getWidth();
        int height = bm.getHeight();
        if(width==newWidth)
            return bm;
        else if(width<newWidth&&width>16)
        {
            int remainder = width % 8;
            if(remainder!=0) {
                newWidth = width - remainder;
                int newHeight = (newWidth * height) / width;
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
                bm.recycle();
                return resizedBitmap;
            }else{
                return bm;
            }
        }
        else if(width>16)
        {
            int newHeight = (newWidth * height) / width;
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
            bm.recycle();
            return resizedBitmap;
        }
        else
        {
            // Images 16 pixels wide or narrower are returned as they are.
            return bm;
        }
    }
    /**
     * One request/reply exchange: discard stale input, send the paper-status request, wait for
     * bytes, and keep the part between '~' and '^'. The reply is whatever a single read returns
     * once bytes are available.
     */
    public String get_paper_status() throws InterruptedException, IOException
    {
        byte[] readBuffer={};
        int count=0;
        try{
            // Leftover bytes are read and discarded until none remain, with 100 ms between checks,
            // so an earlier reply is not taken as this one.
            count = bluetoothSocket.getInputStream().available();
            while( count>0) {
                readBuffer=new byte[count];
                bluetoothSocket.getInputStream().read(readBuffer);
                Thread.sleep(100);
                count = bluetoothSocket.getInputStream().available();
            }
        } catch (IOException |InterruptedException e1) {
            // Errors while discarding are printed, and the request is still sent.
            e1.printStackTrace();
        }

        byte[] commandBytes;
        String Command = "\u001b~BP|GET|PRN_ST^";
        // Below KITKAT no request is sent; the method then only polls and returns an empty string
        // unless stray bytes arrive.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            commandBytes=Command.getBytes(StandardCharsets.UTF_8);
            bluetoothSocket.getOutputStream().write(commandBytes, 0, Command.getBytes().length);
        }
        Thread.sleep(100);
        count=0;
        readBuffer=new byte[0];
        // Up to 20 checks 100 ms apart, about two seconds after the first 100 ms pause.
        int counter=20;
        try{
            while ( count<=0&&counter!=0) {
                count = bluetoothSocket.getInputStream().available();
                if(count>0)
                {
                    readBuffer = new byte[count];
                    bluetoothSocket.getInputStream().read(readBuffer);
                    break;
                }
                Thread.sleep(100);
                counter=counter-1;
            }
        } catch (IOException |InterruptedException e1) {
            e1.printStackTrace();
        }
        String text="";
        int correctDataReceived=0;
        // Characters are collected from the first '~' (0x7E) up to and including the next '^'
        // (0x5E). Bytes before '~' are dropped, and each byte is turned into a char on its own.
        if(readBuffer.length>0) {
            for (int i = 0; i < readBuffer.length; i++) {
                if(readBuffer[i]==0x7E) {
                    correctDataReceived=1;
                }
                if(correctDataReceived==1)
                {
                    text=text+(char)readBuffer[i];
                }
                if(readBuffer[i]==0x5E&& correctDataReceived==1)
                {
                    break;
                }
            }
        }
        if (text!=null)
        {
            // A reply "xx~PB|PRN|PAPEROK^" gives "PAPEROK". With no '~' in the buffer the result
            // is an empty string.
            String text1=text.replace("~PB|PRN|","");
            if(text1!=null)
            {
                String text2=text1.replace("^","");
                if(text2!=null)
                    text=text2;
            }
        }
        if (text!=null &&text!=null)
        {
            String text1=text.replace("^","");
            if(text1!=null)
                text=text1;
        }
        return text;
    }
    /**
     * Same exchange as get_paper_status with its own request. It waits up to 500 checks 10 ms
     * apart (about five seconds) and strips the "~PB|PPR|LN" prefix.
     */
    public String get_paper_used_status() throws InterruptedException, IOException
    {
        byte[] readBuffer={};
        byte[] commandBytes;
        int count=0;
        try{
            count = bluetoothSocket.getInputStream().available();
            while( count>0) {
                readBuffer=new byte[count];
                bluetoothSocket.getInputStream().read(readBuffer);
                Thread.sleep(100);
                count = bluetoothSocket.getInputStream().available();
            }
        } catch (IOException |InterruptedException e1) {
            e1.printStackTrace();
        }
        String Command = "\u001b~BP|GET|PPR_LN^";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            commandBytes=Command.getBytes(StandardCharsets.UTF_8);
            bluetoothSocket.getOutputStream().write(commandBytes, 0, Command.getBytes().length);
        }
        Thread.sleep(100);
        int counter=500;
        count=0;
        readBuffer=new byte[0];
        try{
            while ( count<=0&&counter!=0) {
                count = bluetoothSocket.getInputStream().available();
                if(count>0)
                {
                    readBuffer = new byte[count];
                    bluetoothSocket.getInputStream().read(readBuffer);
                    break;
                }
                Thread.sleep(10);
                counter=counter-1;
            }
        } catch (IOException |InterruptedException e1) {
            e1.printStackTrace();
        }
        String text="";
        int correctDataReceived=0;
        if(readBuffer.length>0) {
            for (int i = 0; i < readBuffer.length; i++) {
                if(readBuffer[i]==0x7E) {
                    correctDataReceived=1;
                }
                if(correctDataReceived==1)
                {
                    text=text+(char)readBuffer[i];
                }
                if(readBuffer[i]==0x5E&& correctDataReceived==1)
                {
                    break;
                }
            }
        }
        if (text!=null)
        {
            String text1=text.replace("~PB|PPR|LN","");
            if(text1!=null)
            {
                String text2=text1.replace("^","");
                if(text2!=null)
                    text=text2;
            }
        }
        return text;
    }
    /**
     * Same exchange with its own request and a two-second wait. Only '^' is removed, so a returned
     * reply still begins with '~'.
     */
    public String reset_paper_used_status() throws InterruptedException, IOException
    {
        byte[] readBuffer={};
        byte[] commandBytes;
        int count=0;
        try{
            count = bluetoothSocket.getInputStream().available();
            while( count>0) {
                readBuffer=new byte[count];
                bluetoothSocket.getInputStream().read(readBuffer);
                Thread.sleep(100);
                count = bluetoothSocket.getInputStream().available();
            }
        } catch (IOException |InterruptedException e1) {
            e1.printStackTrace();
        }
        String Command = "\u001b~BP|GET|PL_RST^";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            commandBytes=Command.getBytes(StandardCharsets.UTF_8);
            bluetoothSocket.getOutputStream().write(commandBytes, 0, Command.getBytes().length);
        }
        int counter=20;
        Thread.sleep(100);
        count=0;
        readBuffer=new byte[0];
        try{
            while ( count<=0&&counter!=0) {
                count = bluetoothSocket.getInputStream().available();
                if(count>0)
                {
                    readBuffer = new byte[count];
                    bluetoothSocket.getInputStream().read(readBuffer);
                    break;
                }
                Thread.sleep(100);
                counter=counter-1;
            }
        } catch (IOException |InterruptedException e1) {
            e1.printStackTrace();
        }
        String text="";
        int correctDataReceived=0;
        if(readBuffer.length>0) {
            for (int i = 0; i < readBuffer.length; i++) {
                if(readBuffer[i]==0x7E) {
                    correctDataReceived=1;
                }
                if(correctDataReceived==1)
                {
                    text=text+(char)readBuffer[i];
                }
                if(readBuffer[i]==0x5E&& correctDataReceived==1)
                {
                    break;
                }
            }
        }
        if (text!=null &&text!=null)
        {
            String text1=text.replace("^","");
            if(text1!=null)
                text=text1;
        }
        if (text!=null &&text!=null)
        {
            String text1=text.replace("^","");
            if(text1!=null)
                text=text1;
        }
        return text;
    }
    public void printImage(Bitmap bitmap, int Size) {
        if(bluetoothSocket == null)
            return;
        // The bitmap is drawn through a zero-saturation filter into a new ARGB_8888 bitmap, so the
        // caller's bitmap is read, not changed.
        Bitmap grayScaleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cg = new Canvas(grayScaleBitmap);
        Paint ma = new Paint();
        ColorMatrix monochrome = new ColorMatrix();
        monochrome.setSaturation(0.0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(monochrome);
        ma.setColorFilter(f);
        cg.drawBitmap(bitmap, 0.0f, 0.0f, ma);
        // Size goes to the PrintRasterImage constructor; this overload does no resizing of its
        // own.
        PrintRasterImage printRasterImage = new PrintRasterImage(grayScaleBitmap,Size);
        printRasterImage.PrepareImage(PrintRasterImage.dither.floyd_steinberg, 128);
        byte[] res = printRasterImage.getPrintImageData();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(res, 0, res.length);
                print_data_size=print_data_size + res.length;
            }
        } catch (IOException e) {
            System.out.print("IOException ");
        }
    }
    /**
     * Passes size, alignment and paper size to the text converter and sends its bitmap without
     * getResizedBitmap. Write failures are rethrown.
     */
    public void printTextAsImage(String TextToConvert,float tsize,int Alignment,int PaperSize) throws IOException{
        if(bluetoothSocket == null)
            return;
        Converter converter = new Converter();
        Bitmap bitmap = converter.textAsBitmap(TextToConvert, tsize, 0, Color.BLACK, Typeface.MONOSPACE,Alignment,PaperSize);
        PrintRasterImage printRasterImage = new PrintRasterImage(bitmap);
        printRasterImage.PrepareImage(PrintRasterImage.dither.floyd_steinberg, 128);
        byte[] res = printRasterImage.getPrintImageData();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                if(print_start_flag==false)
                {
                    print_start_flag=true;
                    String status = get_printer_status();
                    if(mreaderImpl!=null)
                        mreaderImpl.onstartprintstatus(status);
                    if(!status.contains("PRINTER_OK"))
                    {
                        print_start_flag=false;
                        this.Disconnect_printer();
                        return;
                    }
                    printer_status_request_type = 2;
                    print_cmd_wait_timeout_val = 10;
                    new PrintStatusTask().execute("END PRINT");
                }
                bluetoothSocket.getOutputStream().write(res, 0, res.length);
                print_data_size=print_data_size + res.length;
            }
        } catch (IOException e) {
            System.out.print("IOException ");
            throw e;
        }
    }
    /**
     * Context.deleteFile removes the named file from the app's private files and returns false if
     * nothing was deleted.
     */
    private boolean deleteFile() {
        return m_Context.deleteFile("my_monochrome_image.bmp");
    }
    /**
     * Starts an END PRINT task directly without setting the countdown. If an earlier task has
     * finished its wait, the countdown is 0 and polling starts at once with the budget from
     * print_data_size.
     */
    public void end_print()
    {
        printer_status_request_type = 2;
        new PrintStatusTask().execute("END PRINT");
    }
    /**
     * Takes one status reading tagged START PRINT; the listener receives it without the tag
     * through onstartprintstatus.
     */
    public void start_print()
    {
        printer_status_request_type = 3;
        new PrintStatusTask().execute("START PRINT");
    }
    /**
     * Tagged GEN STATUS; onprinterstatus receives the result unchanged.
     */
    public void get_printer_current_status()
    {
        printer_status_request_type = 0;
        new PrintStatusTask().execute("GEN STATUS");
    }
    public void get_printer_connect_status()
    {
        printer_status_request_type = 1;
        new PrintStatusTask().execute("CONNECT");
        // Reset after execute returns, starting a new byte count for the next job. A PRINTER_OK
        // reply is reported as CONNECTED.
        print_data_size=0;
    }
    /**
     * Sends ESC followed by character 104 through print, so it passes the same guard and may start
     * a job.
     */
    public void exitRFID() throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append((char) 27);
        sb.append((char) 104);
        print(sb.toString());
    }

    /**
     * Sends ESC and character 72 the same way, through print and its guard.
     */
    public void readRFID() throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append((char) 27);
        sb.append((char) 72);
        print(sb.toString());
    }
    /**
     * Same exchange pattern as get_paper_status, but the request is sent again on each empty 10 ms
     * check, up to 500 times, before it gives up with an empty buffer.
     */
    public String Battery_Status() throws InterruptedException, IOException {
        byte[] readBuffer={};
        byte[] commandBytes;
        int count=0;
        try{
            count = bluetoothSocket.getInputStream().available();
            while( count>0) {
                readBuffer=new byte[count];
                bluetoothSocket.getInputStream().read(readBuffer);
                Thread.sleep(100);
                count = bluetoothSocket.getInputStream().available();
            }
        } catch (IOException |InterruptedException e1) {
            e1.printStackTrace();
        }
        String Command = "\u001b~BP|GET|BAT_ST ^";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            commandBytes=Command.getBytes(StandardCharsets.UTF_8);
            bluetoothSocket.getOutputStream().write(commandBytes, 0, Command.getBytes().length);
        }
        Thread.sleep(100);
        int counter=500;
        count=0;
        readBuffer=new byte[0];
        try{
            // The loop condition has no counter; the loop ends on data or through the break once
            // the counter reaches 0.
            while ( count<=0) {
                count = bluetoothSocket.getInputStream().available();
                if(count>0)
                {
                    readBuffer = new byte[count];
                    bluetoothSocket.getInputStream().read(readBuffer);
                    break;
                }
                if(counter!=0)
                {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        commandBytes=Command.getBytes(StandardCharsets.UTF_8);
                        bluetoothSocket.getOutputStream().write(commandBytes,0,Command.getBytes().length);
                    }
                }
                else
                {
                    Thread.sleep(1);
                    break;
                }
                Thread.sleep(10);
                counter=counter-1;
            }
        } catch (IOException |InterruptedException e1) {
            e1.printStackTrace();
        }
        String text="";
        int correctDataReceived=0;
        if(readBuffer.length>0) {
            for (int i = 0; i < readBuffer.length; i++) {
                if(readBuffer[i]==0x7E) {
                    correctDataReceived=1;
                }
                if(correctDataReceived==1)
                {
                    text=text+(char)readBuffer[i];
                }
                if(readBuffer[i]==0x5E&& correctDataReceived==1)
                {
                    break;
                }
            }
        }
        if (text!=null)
        {
            String text1=text.replace("~PB|BAT|BAT","");
            if(text1!=null)
            {
                String text2=text1.replace("^","");
                if(text2!=null)
                {
                    // A reply with '%' becomes a whole-number string: value v gives 100 - ((4 - v)
                    // / 0.5) * 100. "~PB|BAT|BAT3.75%^" gives 50, and 4.00 gives 100. Text that
                    // Float.parseFloat cannot read throws NumberFormatException to the caller.
                    if(text2.indexOf('%')>=0)
                    {
                        return String.valueOf((int) (float) (100.00 - ((4.00 - Float.parseFloat(text2.replace("%", ""))) / 0.5) * 100));
                    }
                    text=text2;
                }

            }
        }
        return text;
    }

}
