/*
 * Holds one message field's layout settings and its value, kept both as text and as encoded bytes,
 * and converts between the two according to its IsoType. setValue formats the text, which may pad
 * it, truncate it and rewrite length, and then encodes it; setByteValue decodes received bytes
 * back to text. A field given children through addChild also frames a nested block: packChild
 * writes a bitmap followed by each checked child's length prefix and bytes, and unpackChild reads
 * that layout back from an offset, returning the bytes it consumed. The length field is shared
 * state that format and unpackChild overwrite, and clear resets it for variable-length children
 * between messages.
 */
package com.tormerix.packet8583.model;

import com.tormerix.log.LogUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.EncodeUtil;
import com.tormerix.utils.SimpleUtil;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class IsoField implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String LENGTH = "length";
	public static final String ALIGN = "align";
	public static final String LENGTHTYPE = "lengthType";
	public static final String FILL = "fill";

	private String id;
	private String type;
	/**
	 * Meaning depends on type: NUMERIC and BINARY count encoded bytes (2 digits or 8 bits each),
	 * CHAR and LLVAR count GBK bytes, LLVAR_NUMERIC and LLTRACK count digits, and a bitmap
	 * parent's length is its bitmap size in bytes when unpacking.
	 */
	private int length = 0;
	private String align = "";
	/**
	 * "hex" (after trim) selects raw binary length prefixes; any other value selects BCD prefixes.
	 */
	private String lengthType = "bcd";
	private String fill = "0";
	private String value;
	private byte[] byteValue;

	/**
	 * Resolved lazily from type and then cached, so changing type after the first lookup has no
	 * effect.
	 */
	private IsoType isoType;
	private IsoPackageChild child;

	private boolean hasChild = false; // 是否有子域
	/**
	 * Marks the field as carrying data; set by setValue and setByteValue, reset for unsupported
	 * types and by clear.
	 */
	private boolean checked = false;

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getFill() {
		return fill;
	}

	public void setFill(String fill) {
		this.fill = fill;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public IsoType getIsoType() {
		if (isoType == null)
			isoType = IsoType.valueOf(type);
		return isoType;
	}

	public String getValue() {
		return value;
	}

	/**
	 * With children, the result is true if any descendant at any depth is checked, because each
	 * child's isChecked recurses in turn; a parent can report true while its own flag is false.
	 */
	public boolean isChecked() {
		LogUtil.si(getClass(), LogUtil.LOG_8583, "获取"+this.id+"的isChecked = "+this.checked + "\n");
		LogUtil.si(getClass(), LogUtil.LOG_8583, "Get "+this.id+" isChecked = "+this.checked + "\n");
		if(hasChild){
			for(IsoField iv : this.child){
				if(iv.ifHasChild()){
					for(IsoField field : iv.getChild()){
						if(field.isChecked())
							return true;
					}
				}
				if(iv.isChecked())
					return true;
			}
		}
		return checked;
	}

	public byte[] getByteValue() {
		return byteValue;
	}

	// 打包子域
	public byte[] packChild() throws Exception {

		// Returns null when no children were added; otherwise the output is the bitmap, then, for
		// each checked child in insertion order, its length prefix (variable types only) and its
		// bytes.
		if (hasChild) {
			ByteArrayOutputStream byteOutPut = new ByteArrayOutputStream(1024);
			// 将已填充的数据域打包并转换为字节数组
			List<Integer> dataFieldList = new ArrayList<Integer>(child.getCheckedSize());
			Iterator<IsoField> iter = child.iterator();
			while (iter.hasNext()) {
				IsoField field = iter.next();
				if (!field.isChecked())
					continue;
				if(SimpleUtil.isNumeric(field.getId())) {
					int val = Integer.valueOf(field.getId());
					dataFieldList.add(val);
				}
			}

			// The bitmap keeps ceil(childCount / 8) bytes, so 10 children give 10/8 + 1 = 2 bytes.
			BitMap bitMap = new BitMap(this.child.size());
			byte[] bitMapByte = bitMap.addBits(dataFieldList);
			byte[] bs = new byte[this.child.size() / 8 + (this.child.size() % 8 > 0 ? 1 : 0)];
			System.arraycopy(bitMapByte, 0, bs, 0, bs.length);
			byteOutPut.write(bs);

			iter = this.child.iterator();
			while (iter.hasNext()) {
				IsoField field = iter.next();
				if (!field.isChecked()) {
					LogUtil.si(this.getClass(), LogUtil.LOG_8583, "不是需要打包的key:" + field.getId() + "\n");
					LogUtil.si(this.getClass(), LogUtil.LOG_8583, "Not the key that needs to be packaged:" + field.getId() + "\n");
					continue;
				}
				switch (field.getIsoType()) {
					case LLVAR:
					case LLVAR_NUMERIC:
					case LLBINARY:
						// One-byte prefix: in hex mode the raw length is cast to a byte, otherwise
						// it is BCD, which unpackChild reads back by parsing the byte's hex digits
						// as decimal.
						byte[] byteLen = new byte[1];
						if (field.getLengthType().trim().equals("hex")) {
							byteLen[0] = (byte) field.getLength();
						} else {
							byteLen = EncodeUtil.bcd(field.getLength(), 1);
						}
						byteOutPut.write(byteLen);
						break;
					case LLLVAR:
					case LLLVAR_NUMERIC:
					case LLLBINARY:
						byte[] byteLen2 = new byte[2];
						if (field.getLengthType().trim().equals("hex")) {
							// Two-byte hex prefix splits the length in base 255, matching
							// unpackChild's high*255+low; 300 becomes 1 and 45, and 1*255+45 gives
							// back 300.
							byteLen2[0] = (byte) (field.getLength() / 255);
							byteLen2[1] = (byte) (field.getLength() % 255);
						} else {
							byteLen2 = EncodeUtil.bcd(field.getLength(), 2);
						}
						byteOutPut.write(byteLen2);
						break;
					case LLTRACK:
						byte[] byteLen3 = new byte[1];
						if (field.getLengthType().trim().equals("hex")) {
							// length holds the digit count from format, so the prefix is the byte
							// count; 38 digits give 19.
							byteLen3[0] = (byte) (field.getLength() / 2);
						} else {
							byteLen3 = EncodeUtil.bcd(field.getLength() / 2, 1);
						}
						byteOutPut.write(byteLen3);
						LogUtil.si(this.getClass(), LogUtil.LOG_8583, "2磁道设置包长度:" + EncodeUtil.hex(byteLen3) + "\n");
						LogUtil.si(this.getClass(), LogUtil.LOG_8583, "Length of the track2 setting:" + EncodeUtil.hex(byteLen3) + "\n");
						break;
					case LLLTRACK:
						byte[] byteLen4 = new byte[2];
						if (field.getLengthType().trim().equals("hex")) {
							// Same base-255 split as the LLL prefix above, applied to the byte
							// count.
							byteLen4[0] = (byte) (field.getLength()/2 / 255);
							byteLen4[1] = (byte) (field.getLength()/2 % 255);
						} else {
							byteLen4 = EncodeUtil.bcd(field.getLength()/2, 2);
						}
						byteOutPut.write(byteLen4);
						LogUtil.si(this.getClass(), LogUtil.LOG_8583, "3磁道打包设置包长度:" + EncodeUtil.hex(byteLen4) + "\n");
						LogUtil.si(this.getClass(), LogUtil.LOG_8583, "Package length of track3 package:" + EncodeUtil.hex(byteLen4) + "\n");
						break;
					//如果字段中有BITMAPCHILD类型，则递归继续往外打包
					case BITMAPCHILD:
						try {
							byteOutPut.write(field.packChild());
						} catch (Exception e) {
							e.printStackTrace();
							throw e;
						}
						
					default:
						break;
				}
				LogUtil.si(this.getClass(), LogUtil.LOG_8583, field.getId()+":"+ EncodeUtil.hex(field.getByteValue()));
			// A bitmap child has no byteValue of its own, since its content was already written
			// above.
			if(field.getIsoType()==IsoType.BITMAPCHILD) continue;
			byteOutPut.write(field.getByteValue());
			}
			return byteOutPut.toByteArray();
		}


		return null;
	}

	// 解析子域
	public int unpackChild(byte[] bts, int start) throws Exception {
		// Returns the bytes consumed from start: this.length bitmap bytes plus each present
		// child's prefix and data. It needs length already set to the bitmap size, and a field
		// without children simply returns its length.
		LogUtil.se(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>");
		int postion = 0;
		if (this.hasChild) {
			LogUtil.se(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>haschild");
			// Checking first turns a short buffer into an IllegalArgumentException with the
			// offsets, instead of an array index error.
			checkRange(bts, start, this.length);
			byte[] bitmap = new byte[this.length];
			System.arraycopy(bts, start, bitmap, 0, this.length);
			LogUtil.se(this.getClass(), LogUtil.LOG_8583,
					"uppackChild >>>>bitmap  " + BCDHelper.bcdToString(bitmap, 0, this.length));
			BitMap bitMap = new BitMap(bitmap);
			postion += this.length;// 获取位图指定的域的起始位置

			LogUtil.se(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>position " + postion);

			Iterator<IsoField> iter = this.child.iterator();
			while (iter.hasNext()) {
				IsoField field = iter.next();
				// Every child id must parse as an integer, or NumberFormatException is thrown; id
				// 1 maps to bit 0.
				int index = Integer.valueOf(field.getId());

				LogUtil.se(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>index " + index);

				if (bitMap.getBit(index - 1) == 1) {
					LogUtil.se(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>hasbit");

					int len = 0;// 获取这个域的(位移还有包长度合计的)长度
					byte[] subByte = null;

					switch (field.getIsoType()) {
						case BINARY:
						case NUMERIC:
						case CHAR:
							// Fixed types read exactly their configured length, which is not
							// rewritten here.
							len = field.getLength();
							checkRange(bts, start + postion, len);
							subByte = new byte[field.getLength()];
							LogUtil.si(this.getClass(), LogUtil.LOG_8583, field.getId());
							System.arraycopy(bts, start + postion, subByte, 0, len);
							break;
						case LLVAR:
						case LLBINARY:
							checkRange(bts, start + postion, 1);
							byte[] llvarLen = new byte[1];
							llvarLen[0] = bts[start + postion];
							LogUtil.si(this.getClass(), LogUtil.LOG_8583, "llvarLen:" + llvarLen[0]);
							int ll = 0;
							// Hex reads the byte unsigned (0..255); BCD parses its two hex digits
							// as a decimal number.
							if (field.getLengthType().trim().equals("hex")) {
								ll = llvarLen[0] & 0xFF;
							} else {
								ll = Integer.valueOf(EncodeUtil.hex(llvarLen));
							}
							LogUtil.si(this.getClass(), LogUtil.LOG_8583, "field.setLength():" + ll);
							checkRange(bts, start + postion + 1, ll);
							field.setLength(ll);
							subByte = new byte[ll];
							System.arraycopy(bts, start + postion + 1, subByte, 0, subByte.length);
							len = 1 + ll;
							break;
						case LLLVAR:
						case LLLBINARY:
							checkRange(bts, start + postion, 2);
							byte[] lllvarLen = new byte[2];
							lllvarLen[0] = bts[start + postion];
							lllvarLen[1] = bts[start + postion + 1];
							int lll = 0;
							if (field.getLengthType().trim().equals("hex")) {
								// Base 255, matching packChild's split.
								lll = (lllvarLen[0] & 0xFF) * 255 + (lllvarLen[1] & 0xFF);
							} else {
								lll = Integer.valueOf(EncodeUtil.hex(lllvarLen));
							}
							checkRange(bts, start + postion + 2, lll);
							field.setLength(lll);
							subByte = new byte[lll];
							System.arraycopy(bts, start + postion + 2, subByte, 0, subByte.length);
							len = 2 + lll;
							break;
						case LLVAR_NUMERIC:
							checkRange(bts, start + postion, 1);
							byte[] llvar_numLen = new byte[1];
							llvar_numLen[0] = bts[start + postion];
							int llva_numl = 0;
							if (field.getLengthType().trim().equals("hex")) {
								// The prefix counts digits and each byte holds two, so the byte
								// count rounds up: 7 digits need 7/2 + 7%2 = 4 bytes.
								llva_numl = (llvar_numLen[0] & 0xFF) / 2 + (llvar_numLen[0] & 0xFF) % 2;
							} else {
								llva_numl = Integer.valueOf(EncodeUtil.hex(llvar_numLen)) / 2 + Integer.valueOf(EncodeUtil.hex(llvar_numLen)) % 2;
							}
							checkRange(bts, start + postion + 1, llva_numl);
							// The digit count, not the byte count, is stored so setByteValue can
							// tell whether a pad digit must be removed.
							field.setLength(field.getLengthType().trim().equals("hex") ? (llvar_numLen[0] & 0xFF) : Integer.valueOf(EncodeUtil.hex(llvar_numLen)));
							subByte = new byte[llva_numl];
							System.arraycopy(bts, start + postion + 1, subByte, 0, subByte.length);
							len = 1 + llva_numl;
							break;
						case LLLVAR_NUMERIC:
							checkRange(bts, start + postion, 2);
							byte[] lllnumerLen = new byte[2];
							lllnumerLen[0] = bts[start + postion];
							lllnumerLen[1] = bts[start + postion + 1];
							int llllnumerLen = 0;
							if (field.getLengthType().trim().equals("hex")) {
								// Same base-255 length as LLLVAR, then converted from digits to
								// bytes.
								int hexLen = (lllnumerLen[0] & 0xFF) * 255 + (lllnumerLen[1] & 0xFF);
								llllnumerLen = hexLen / 2 + hexLen % 2;
							} else {
								llllnumerLen = Integer.valueOf(EncodeUtil.hex(lllnumerLen)) / 2 + Integer.valueOf(EncodeUtil.hex(lllnumerLen)) % 2;
							}
							checkRange(bts, start + postion + 2, llllnumerLen);
							field.setLength(field.getLengthType().trim().equals("hex") ? (lllnumerLen[0] & 0xFF) * 255 + (lllnumerLen[1] & 0xFF) : Integer.valueOf(EncodeUtil.hex(lllnumerLen)));
							subByte = new byte[llllnumerLen];
							System.arraycopy(bts, start + postion + 2, subByte, 0, subByte.length);
							len = 2 + llllnumerLen;
							break;
						case LLTRACK:
							checkRange(bts, start + postion, 1);
							byte[] lltrackLen = new byte[1];
							lltrackLen[0] = bts[start + postion];
							int lltl;
							if (field.getLengthType().trim().equals("hex")) {
								// The track prefix is taken directly as the byte count, matching
								// packChild's halved digit count.
								lltl = lltrackLen[0] & 0xFF;
							} else {
								lltl = Integer.valueOf(EncodeUtil.hex(lltrackLen));
							}
							checkRange(bts, start + postion + 1, lltl);
							field.setLength(lltl);
							subByte = new byte[lltl];
							System.arraycopy(bts, start + postion + 1, subByte, 0, subByte.length);
							len = lltl + 1;
							break;
						case LLLTRACK:
							checkRange(bts, start + postion, 2);
							byte[] llltrackLen = new byte[2];
							llltrackLen[0] = bts[start + postion];
							llltrackLen[1] = bts[start + postion + 1];
							int llltl = 0;
							if (field.getLengthType().trim().equals("hex")) {
								llltl = (llltrackLen[0] & 0xFF) * 255 + (llltrackLen[1] & 0xFF);
							} else {
								llltl = Integer.valueOf(EncodeUtil.hex(llltrackLen));
							}
							checkRange(bts, start + postion + 2, llltl);
							field.setLength(llltl);
							subByte = new byte[llltl];
							System.arraycopy(bts, start + postion + 2, subByte, 0, subByte.length);
							len = 2 + llltl;
							break;
						//有子域则递归处理子域
						case BITMAPCHILD:
							// The nested bitmap starts at the current offset. Its consumed byte
							// count advances this level's position. If it throws, the exception
							// is passed on to the caller.
							try {
								len = field.unpackChild(bts, start+postion);
							} catch (Exception e) {
								e.printStackTrace();
								throw e;
							}
							break;
							
						default:
							break;
					}					
					//如果此字段是子域，就不设置值
					if(field.getIsoType()!=IsoType.BITMAPCHILD) {
						// Decodes into value and marks the field checked; the numeric types rely
						// on the length stored just above.
						field.setByteValue(subByte);
						LogUtil.si(this.getClass(), LogUtil.LOG_8583, "subByte:" + BCDHelper.hex2DebugHexString(subByte, subByte.length) + "\n" + field.toString());
					}
				  
					// Absent fields consume nothing, so the offset advances only over fields whose
					// bit is set.
					postion += len;
					LogUtil.se(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>position " + postion);
				}
			}
			LogUtil.se(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>position end " + postion);
			// The caller adds this count to its own position to find the next field.
			return postion;
			}

		LogUtil.se(this.getClass(), LogUtil.LOG_8583, "uppackChild >>>>length end " + this.length);

		return this.length;
		
	}

	/**
	 * Comparing from with bts.length - len avoids the int overflow that from + len could cause;
	 * with 10 bytes, offset 8 and length 3 fail because 8 > 7.
	 */
	private static void checkRange(byte[] bts, int from, int len) {
		if (len < 0 || from < 0 || from > bts.length - len) {
			throw new IllegalArgumentException("Data field length " + len + " at offset " + from
					+ " exceeds packet length " + bts.length);
		}
	}

	/**
	 * Stores the raw bytes and derives value: bit-string text for binary types, GBK text for char
	 * types, hex digits for numeric and track types. Types outside these, such as a bitmap child,
	 * keep the bytes but end up unchecked.
	 */
	public void setByteValue(byte[] byteValue) throws UnsupportedEncodingException {
		this.byteValue = byteValue;
		checked = true;
		
		switch (this.getIsoType()) {
		case BINARY:
		case LLBINARY:
		case LLLBINARY:
			value = EncodeUtil.binary(byteValue);
			break;
		case CHAR:
		case LLVAR:
		case LLLVAR:
			value = new String(byteValue, "GBK");
			break;
		case NUMERIC:
		case LLTRACK:
		case LLLTRACK:
			value = EncodeUtil.hex(byteValue);
			break;
		case LLLVAR_NUMERIC:
		case LLVAR_NUMERIC:
			// llvar_numeric llllvar_numeric 得到的是补位的字符串，需要去掉数据之前的或者之后的补位
			value = EncodeUtil.hex(byteValue);
			// An odd digit count was packed with one pad digit; with length 7 the 4 bytes give 8
			// hex digits, and the pad is dropped from the right for left alignment, otherwise from
			// the left.
			if (value.length() == (length + 1)) {
				if (align.equals("left")) {
					value = value.substring(0, value.length() - 1);
				} else {
					value = value.substring(1, value.length());
				}
			}
			break;
		default:
			checked = false;
			break;
		}
		
	}

	/**
	 * Must format before encoding, because encoding uses the padded text and packChild writes the
	 * length that format leaves behind.
	 */
	public void setValue(String value) throws UnsupportedEncodingException {
		checked = true;
		this.value = value;
		LogUtil.si(this.getClass(), LogUtil.LOG_8583, "before format id = "+id+" value = "+value+" length = "+length);
		format(this.value, length);
		LogUtil.si(this.getClass(), LogUtil.LOG_8583, "after format id = "+id+" value = "+value+" length = "+length);
		if (this.value != null) {
			switch (this.getIsoType()) {
			case BINARY:
			case LLBINARY:
			case LLLBINARY:
				byteValue = EncodeUtil.binary(this.value);
				break;
			case CHAR:
			case LLVAR:
			case LLLVAR:
				byteValue = this.value.getBytes("GBK");
				break;
			case NUMERIC:
			case LLVAR_NUMERIC:
			case LLLVAR_NUMERIC:
			case LLTRACK:
			case LLLTRACK:
				byteValue = BCDASCII.fromASCIIToBCD(this.value, 0, this.value.length(), true);
				break;
			default:
				checked = false;
				break;
			}
		}
		LogUtil.si(this.getClass(), LogUtil.LOG_8583, "id = "+id+" value = "+EncodeUtil.hex(byteValue));
	}

	/**
	 * Works on the stored this.value rather than the value parameter; len is the configured
	 * length, while the variable types recompute this.length from the data.
	 */
	public void format(String value, int len) throws UnsupportedEncodingException {
		if (this.isoType == null)
			isoType = IsoType.valueOf(type);
		
		switch (this.isoType) {
		case BINARY:
			LogUtil.si(this.getClass(), LogUtil.LOG_8583, "format ------- binary");
			LogUtil.si(this.getClass(), LogUtil.LOG_8583, "this.value.length() = "+this.value.length());
			// Value is a bit string fitted to len*8 bits; "101" with length 2 is zero-padded to 16
			// characters, and longer input keeps its leading bits.
			if (this.value.length() < this.length * 8) {
				if (align.equals("left")) {
					this.value = EncodeUtil.addBlankRight(this.value, len * 8 - this.value.length(), "0");
				} else {
					this.value = EncodeUtil.addBlankLeft(this.value, len * 8 - this.value.length(), "0");
				}
			} else if (this.value.length() > this.length * 8) {
				this.value = this.value.substring(0, this.length * 8);
			}
			break;
		case CHAR:
			// Truncation, the pad amount and the final length all count GBK bytes, so a value with
			// multi-byte characters still fills exactly the configured length.
			while (this.value.getBytes("GBK").length > len) {
				this.value = this.value.substring(0, this.value.length() - 1);
			}
			if (this.value.getBytes("GBK").length < len) {
				// Right alignment pads spaces on the left; any other align value pads on the
				// right.
				if (align.equals("right")) {
					this.value = EncodeUtil.addBlankLeft(this.value, this.length - this.value.getBytes("GBK").length, " ");
				} else {
					this.value = EncodeUtil.addBlankRight(this.value, this.length - this.value.getBytes("GBK").length, " ");
				}
			}
			this.length = this.value.getBytes("GBK").length;
			break;
		case NUMERIC:
			// Two digits per byte, so the limit is len*2; "123" with length 3 becomes "000123"
			// unless align is "left", which pads on the right instead.
			if (this.value.length() > len * 2) {
				throw new IllegalArgumentException("Data fields " + this.id + "outlength\uff0cA value of:" + this.value + "\uff0cthe convention length is" + len);
			} else if (align.equals("left")) {
				this.value = EncodeUtil.addBlankRight(this.value, len * 2 - this.value.length(), "0");
			} else {
				this.value = EncodeUtil.addBlankLeft(this.value, len * 2 - this.value.length(), "0");
			}
			break;
		case LLVAR:
		case LLLVAR:
			// The prefix counts GBK bytes, not characters.
			this.length = this.value.getBytes("GBK").length;
			break;
		case LLVAR_NUMERIC:
		case LLLVAR_NUMERIC:
			// Length is the digit count before padding: "12345" gives length 5 and becomes
			// "012345", or "123450" with left alignment.
			this.length = this.value.length();
			if (this.value.length() % 2 == 1) {
				if (align.equals("left")) {
					this.value = EncodeUtil.addBlankRight(this.value, 1, "0");
				} else {
					this.value = EncodeUtil.addBlankLeft(this.value, 1, "0");
				}
			}
			break;
		case LLBINARY:
		case LLLBINARY:
			// Length is the byte count of the string rounded up, matching its padding to a multiple of 8.
			// For example, 16 characters gives length 2.
			this.length = (this.value.length() + 7) / 8;
			LogUtil.si(this.getClass(), LogUtil.LOG_8583, "format ------- lllbinary");
			LogUtil.si(this.getClass(), LogUtil.LOG_8583, "this.value.length() = "+this.value.length());
			LogUtil.si(this.getClass(), LogUtil.LOG_8583, "this.length = "+this.length);
			if (this.value.length() % 8 != 0) {
				if (align.equals("left")) {
					this.value = EncodeUtil.addBlankRight(this.value, 8 - this.value.length() % 8, "0");
				} else {
					this.value = EncodeUtil.addBlankLeft(this.value, 8 - this.value.length() % 8, "0");
				}
			}
			break;
		case LLTRACK:
		case LLLTRACK:
			// Same padding rule as the numeric variable types; length stays the unpadded digit
			// count.
			this.length = this.value.length();
			if (this.value.length() % 2 == 1) {
				if (align.equals("left")) {
					this.value = EncodeUtil.addBlankRight(this.value, 1, "0");
				} else {
					this.value = EncodeUtil.addBlankLeft(this.value, 1, "0");
				}
			}
			break;
		default:
			// Types outside these cases, such as a bitmap child, cannot hold a formatted value.
			throw new IllegalArgumentException("Parameter types that are not supported：" + isoType);
		}
	}
	@Override
	public String toString() {
		return "IsoField [id=" + id + ", type=" + type + ", length=" + length + ", align=" + align
				+ ", lengthType=" + lengthType + ", fill=" + fill + ", value=" + value + ", byteValue="
				+ Arrays.toString(byteValue) + ", isoType=" + isoType + ", child=" + child + ", hasChild=" + hasChild
				+ ", checked=" + checked + "]";
	}
	
	/**
	 * Only fields with numeric ids receive a bitmap bit in packChild.
	 */
	public boolean isAppData(){
		return SimpleUtil.isNumeric(id);
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getLengthType() {
		return lengthType;
	}

	public void setLengthType(String lengthType) {
		this.lengthType = lengthType;
	}
	
	/**
	 * Insertion order is the order packChild writes and unpackChild reads, and hasChild stays true
	 * once set.
	 */
	public void addChild(IsoField isoField){
		if (child == null)
			child = new IsoPackageChild();
		child.add(isoField);
		hasChild = true;
	}

	public IsoPackageChild getChild() {
		return child;
	}

	public boolean ifHasChild() {
		return hasChild;
	}

	/**
	 * Clears this field's data and, recursively, each child's; this field's own length is left
	 * unchanged.
	 */
	public void clear() {
		this.value = null;
		this.byteValue = null;
		this.checked = false;
		
		if(child != null) {
			for (IsoField f : child) {
				f.clear();
				// Reset the length of variable-length fields,
				// so that it does not affect the next packet.
				switch (f.getIsoType()) {
				case LLVAR:
				case LLLVAR:
				case LLVAR_NUMERIC:
				case LLLVAR_NUMERIC:
				case LLBINARY:
				case LLLBINARY:
				case LLTRACK:
				case LLLTRACK:
					// format and unpackChild overwrite length for these types, so a leftover value
					// would be reused as the next message's length; fixed types keep their
					// configured length.
					f.setLength(0);
				default:
					break;
				}
			}
		}
		
		
	}

}
