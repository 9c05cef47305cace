/*
 * Holds an ordered list of bare tag numbers, with no lengths or values, and turns it into or out
 * of tags written back to back in TlvParser's tag encoding.
 */
package com.lordador.tlv;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @brief 标签列表
 *
 *
 *
 */
public class TagList{
	//标签列表
	private List<Integer> tagListBuffer = new ArrayList<Integer>();
	
	public TagList() {
	}

    public void add(int value){
        tagListBuffer.add(value);
    }

    public int[] getTagList(){
        int[] ret = new int[tagListBuffer.size()];
        for (int i = 0; i < tagListBuffer.size(); i++){
            ret[i] = tagListBuffer.get(i);
        }
        return ret;
    }

	/**
	 * Sizes the whole buffer first, then writes each tag at the running offset; a tag of 0 has
	 * size 0 and adds no bytes.
	 */
	public byte[] packet(){
		int totalSize = 0;
		for (int i = 0; i<tagListBuffer.size(); i++ ){
			totalSize += TlvParser.getInstance().getTagSize(tagListBuffer.get(i));
		}
		byte[] value = new byte[totalSize];

		int offset = 0;
		for (int i = 0; i<tagListBuffer.size(); i++){
			offset = TlvParser.getInstance().packetTag(tagListBuffer.get(i), value, offset);
			if (offset < 0){
				return null;
			}
		}
		return value;
	}

	/**
	 * Appends to any tags already held rather than replacing them; returns -1 at a tag cut off by
	 * the end of the array, keeping the tags read before it.
	 */
	public int parse(byte[] value){
		int offset = 0;
		while (offset < value.length) {
			TlvGetTagResult tag = TlvParser.getInstance().getTag(value, offset);
			if (tag == null){
				return -1;
			}
			offset = tag.nextOffset;
			tagListBuffer.add(tag.tag);
		}
		return 0;
	}
};
