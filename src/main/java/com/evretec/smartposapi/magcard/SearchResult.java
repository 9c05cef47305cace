package com.evretec.smartposapi.magcard;

/**
 * What a card search found: 0x14 a contactless card in the field, 0x84 the search was stopped.
 */
public class SearchResult {
    private final int searchRespCode;

    public SearchResult(int searchRespCode) {
        this.searchRespCode = searchRespCode;
    }

    public int getSearchRespCode() {
        return searchRespCode;
    }
}
