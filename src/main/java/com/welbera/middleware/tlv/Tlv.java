/*
 * Parses and builds BER-style TLV byte streams around a list of elements. parse clears the list
 * and refills it through repeated parseOneTlv calls, each of which decodes a tag with getTag and a
 * length with getLen, then copies the value. find searches the list and add appends to it. packet
 * walks the list twice: it first sums tag, length-field and value sizes to allocate one array,
 * then writes each element with packetTag, packetLen and packetValue.
 */
package com.welbera.middleware.tlv;

import com.lordador.tlv.TlvGetLenResult;
import com.lordador.tlv.TlvGetTagResult;
import com.lordador.tlv.TlvParseOneTlvResult;
import com.lordador.tlv.TlvUnit;

import java.util.ArrayList;
import java.util.List;

public class Tlv {
	
	final static byte TLV_LEN_MUTI_BYTE_MASK = (byte)0x80;		//如果len里的最高位为1，那么就表示len是多个字节的  0x80
	final static byte TLV_TAG_HAS_NEXT_BYTE_MASK = (byte)0x80;	//tag后续字节的最高位为1，表示还有下一个字节
	final static byte TLV_TAG_HAS_SECOND_BYTE_MASK = (byte)0x1F;	//如果tag的第一个字节的最低5位都为1，那么就表示tag是多个字节的
	/**
	 * Kept in insertion or parse order; packet writes in this order and find returns the first
	 * match, so a duplicated tag only ever yields its first element.
	 */
	private List<TlvUnit> list = new ArrayList<TlvUnit>();
	
	
	
	/**
	 * Static and independent of the list: starting at offset 0, each step decodes a tag where the
	 * previous decoded tag ended and records its number, stopping at the stream end or when getTag
	 * returns null; an empty stream gives an empty list.
	 */
	public static List<Integer> getAllTag(byte[] tlvStream)
	{
		List<Integer> tagList = new ArrayList<Integer>();
		
		TlvGetTagResult pos = new TlvGetTagResult(0,0);
		while (pos.nextOffset < tlvStream.length) {
			pos = getTag(tlvStream, pos.nextOffset);
			if (pos == null) {
				break;
			}
			tagList.add(pos.tag);
		}
		
		return tagList;
	}

	
	/*
	* return tag and next position
	* 从一个字节数组中获取tag
	*/
	private static TlvGetTagResult getTag(byte[] stream, int start) {
		int tagNum = 0;
		if (start < 0 || start >= stream.length) {
			return null;
		}
		int oneByteTag = (0xFF & stream[start]);//短tag
		int nextOffset = start;
		// Example: bytes 9F 06. Since 0x9F has its low five bits set, the loop looks at 0x06,
		// which lacks the 0x80 bit, so the tag becomes 0x9F06 and the next offset is start + 2. A
		// single byte such as 0x82 is a whole tag.
		if ((oneByteTag & TLV_TAG_HAS_SECOND_BYTE_MASK) == TLV_TAG_HAS_SECOND_BYTE_MASK) {
			//long tag
			tagNum = 0xFF & stream[start];
			nextOffset++;
			while((nextOffset < stream.length) 
					&& ((stream[nextOffset] & TLV_TAG_HAS_NEXT_BYTE_MASK) == 
						TLV_TAG_HAS_NEXT_BYTE_MASK)){
				tagNum = (tagNum << 8) | (0xFF & stream[nextOffset]);
				nextOffset++;
			}
			// A stream ending while continuation bits are still set has no final tag byte, so null
			// is returned rather than a partial tag.
			if (nextOffset >= stream.length) {
				return null;
			}
			tagNum = (tagNum << 8) | (0xFF & stream[nextOffset]);
		} else {
			//short tag
			tagNum = 0xFF & stream[nextOffset];
		}
		
		return new TlvGetTagResult(tagNum, ++nextOffset);
	}
	
	/*
	 * 从一个字节数组中的start开始，获取len
	 */
	private TlvGetLenResult getLen(byte[] stream, int start) {
		  int tagLen = 0;
		  int octets = 0;
		  int i = 0;
		  int pos = start;
		  
		  if (pos < 0 || pos >= stream.length) {
			  return null;
		  }
		  
		  // Long form: the low seven bits count the following length bytes. For example, 81 B0
		  // gives octets 1, length 0xB0 = 176 and next offset start + 2, while a plain 0x10 means
		  // 16.
		  if ((stream[pos]  & TLV_LEN_MUTI_BYTE_MASK) 
			  != 0) {
		    //L primitive value is long form, mutiple bytes
		    octets = stream[pos]  & 0x7F;
		    pos++;
		    
		    if (octets > stream.length - pos) {
		    	return null;
		    }
		    
		    // Only the first four length bytes are combined, yet pos still skips all of them; four
		    // bytes with the top bit set give a negative length, which parseOneTlv rejects.
		    for (i = 0; i < octets && i < 4; i++) {
		    	tagLen = (tagLen << 8) | (0xFF & stream[pos + i]);
		    }

		    pos += octets;
		  } else {
		    //short form, one byte
		    tagLen = stream[pos] & 0xFF;
		    pos++;
		  }
		  
		  return new TlvGetLenResult(tagLen, pos);
	}
	
	
	/*
	 * 返回tag字节数
	 */
	private int getTagSize(int tag) {
		
		// Counts bytes from the highest non-zero one down; for example, 0x9F06 first matches at
		// index 2, giving 4 - 2 = 2.
		int mask[] = { (int)0xFF000000, 
				(int)0x00FF0000,
				(int)0x0000FF00,
				(int)0x000000FF};
		
		int i = 0;
		for (; i < mask.length; i++) {
			if ((tag & mask[i]) != 0) {
				break;
			}
		}
		
		return (mask.length - i);
	}
	
	/*
	 * 依据len的值，控制产生几个长度字节
	 * 参数len<0时，返回null
	 */
	private byte[] lenToBytes(int len) {
		
		byte[] retLen = null;
		
		if (len < 0) {
			return retLen;
		}
		
		if (len < 0x80 ) {
			retLen = new byte[1];
			
			retLen[0] = (byte)(len & 0x7F);
		} else if (len < 0x100) {
			retLen = new byte[2];
			
			retLen[0] = (byte)0x81;
			retLen[1] = (byte)(len & 0xFF);
		} else if (len < 0x10000) {
			retLen = new byte[3];
			
			retLen[0] = (byte)0x82;
			retLen[1] = (byte)((len >> 8) & 0xFF);
			retLen[2] = (byte)(len & 0xFF);
		} else if (len < 0x1000000) {
			retLen = new byte[4];
			
			retLen[0] = (byte)0x83;
			retLen[1] = (byte)((len >> 16) & 0xFF);
			retLen[2] = (byte)((len >> 8) & 0xFF);
			retLen[3] = (byte)(len & 0xFF);
		}
		
		return retLen;
	}
	
	/*
	 * 将len打包到out中，从offset开始
	 * 
	 */
	private int packetLen(int len, byte[] out, int offset) {
		
		int size = getLenSize(len);
		if (size < 0) {
			return -1;
		}
		if (out.length < (size + offset)) {
			return -1;
		}
		
		// Mirrors getLen: 200 becomes 81 C8 and 300 becomes 82 01 2C, while values up to 0x7F take
		// one byte.
		if (len < 0x80 ) {
			out[offset] = (byte)(len & 0x7F);
			offset++;
		} else if (len < 0x100) {
			out[offset] = (byte)0x81;
			offset++;
			
			out[offset] = (byte)(len & 0xFF);
			offset++;
		} else if (len < 0x10000) {	
			out[offset] = (byte)0x82;
			offset++;
			
			out[offset] = (byte)((len >> 8) & 0xFF);
			offset++;
			
			out[offset] = (byte)(len & 0xFF);
			offset++;
		} else if (len < 0x1000000) {
			out[offset] = (byte)0x83;
			offset++;
			
			out[offset] = (byte)((len >> 16) & 0xFF);
			offset++;
			
			out[offset] = (byte)((len >> 8) & 0xFF);
			offset++;
			
			out[offset] = (byte)(len & 0xFF);
			offset++;
		} else { 
			out[offset] = (byte)0x84;
			offset++;
			
			out[offset] = (byte)((len >> 24) & 0xFF);
			offset++;
			
			out[offset] = (byte)((len >> 16) & 0xFF);
			offset++;
			
			out[offset] = (byte)((len >> 8) & 0xFF);
			offset++;
			
			out[offset] = (byte)(len & 0xFF);
			offset++;
		}
		
		return offset;
	}
	
	private int packetTag(int t, byte[] out, int offset) {
		
		int size = getTagSize(t);
		if (out.length < (offset + size)) {
			return -1;		//out空间不够
		}
		
		for (int i = 0; i < size; i++) {
			// Writes the tag big-endian, so 0x9F06 with size 2 gives 9F then 06.
			out[offset + i] = (byte)((t >> (8 * (size - i - 1))) & 0xFF);
		}
		
		return (offset + size);
	}
	
	private int packetValue(byte[] v, int vNum, byte[] out, int offset) {
		// Copies vNum bytes, the element's declared length, not the array's own length.
		if (out.length < (offset + vNum)) {
			return -1;		//out空间不够
		}
		
		for (int i = 0; i < vNum; i++) {
			out[i + offset] = v[i];
		}
		
		return (offset + vNum);
	}

	private byte[] tagToBytes(int t) {
		
		int tagLen = 0;
		
		if(0 != (t & 0xFF000000)) {			//4bytes
			tagLen = 4;
		} else if (0 != (t & 0x00FF0000)) {	//3bytes
			tagLen = 3;
		} else if (0 != (t & 0x0000FF00)) {
			tagLen = 2;
		} else {
			tagLen = 1;
		}
		
		byte[] retTag = new byte[tagLen];
		for (int i = 0; i < tagLen; i++) {
			retTag[tagLen - i - 1] = (byte)((t >> (8 * i))&0xFF);
		}
		return retTag;
	}
	
	/*
	 * 增加一个TLV项
	 * return 0 success 
	 */
	public int add(TlvUnit tlvUnit) {
		this.list.add(tlvUnit);
		return 0;
	}
	
	public TlvUnit find(int tag) {
		for (int i = 0; i < this.list.size(); i++) {
			if (this.list.get(i).getTag() == tag) {
				return this.list.get(i);
			}
		}
		return null;
	}
	
	/*
	 * 依据当前链表，生成TLV
	 * return null，失败
	 * 		 其它，生成的TLV报文流
	 */
	public byte[] packet() {
		int objLen = 0;
		int tagNum = 0;
		int lenSize = 0;
		int vNum = 0;
		byte[] valueStream = null;
		
		//计算报文长度
		for (int i = 0; i < list.size(); i++) {
			tagNum = list.get(i).getTag();
			vNum = list.get(i).getLen();
			objLen += this.getTagSize(tagNum);
			objLen += this.getLenSize(vNum);
			objLen += vNum;
		}
		
		byte[] stream = new byte[objLen];
		
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			tagNum = list.get(i).getTag();
			vNum = list.get(i).getLen();;
			valueStream = list.get(i).getValue();
			
			// Each writer returns the next free offset or -1; any -1 abandons the whole stream and
			// packet returns null.
			index = packetTag(tagNum, stream, index);
			if (index < 0) {
				return null;
			}
			
			index = packetLen(vNum, stream, index);
			if (index < 0) {
				return null;
			}
			
			index = this.packetValue(valueStream, vNum, stream, index);
			if (index < 0) {
				return null;
			}
		}
		
		return stream;
	}
	
	/**
	 * Always returns 0; a malformed element stops parsing quietly and the elements before it are
	 * kept, so callers see no error, only fewer elements to find.
	 */
	public int parse(byte[] tlvContent) {
		int index = 0;
		TlvParseOneTlvResult ret = null;
		
		this.list.clear();
		
		while (index < tlvContent.length) {
			ret = this.parseOneTlv(tlvContent, index);
			if (null == ret) {
				break;
			}
			index = ret.nextOffset;
			this.list.add(ret.tlvUnit);
		}
		
		return 0;
	}
	
	public TlvParseOneTlvResult parseOneTlv(byte[] tlvConent, int start) {
		int index = start;
		
		TlvGetTagResult getTagResult = getTag(tlvConent, index);
		if (getTagResult == null) {
			return null;
		}
		index = getTagResult.nextOffset;
		
		TlvGetLenResult getLenResult = getLen(tlvConent, index);
		if (getLenResult == null) {
			return null;
		}
		index = getLenResult.nextOffset;
		
		// The declared length must fit in the bytes left after the length field; otherwise the
		// element is rejected with null.
		if (getLenResult.len < 0 || getLenResult.len > tlvConent.length - index) {
			return null;
		}
		
		// The value is copied into a new array, so it does not share storage with the input
		// stream.
		byte[] value = new byte[getLenResult.len];
		for (int i = 0; i < getLenResult.len; i++) {
			value[i] = tlvConent[index + i];
		}
		
		TlvUnit retTlvUnit = new TlvUnit(getTagResult.tag, getLenResult.len, value);
		return new TlvParseOneTlvResult(retTlvUnit, index + getLenResult.len);
	}
	
	/**
	 * Size of the length field alone: 0x7F needs 1 byte, 0x80 needs 2 and 0x100 needs 3.
	 */
	private int getLenSize(int len) {
		if (len < 0) {
			return -1;		//negative
		} else if (len < 0x80) {
			return 1;
		} else if (len < 0x100) {
			return 2;
		} else if (len < 0x10000) {
			return 3;
		} else {
			return 4;	//最大支持4byte的长度
		}
	}
}
