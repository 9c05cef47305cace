package com.lordador.clsskernel;

/**
 * One entry of the contactless kernel's card block list, as its native store holds it.
 */
public class ClssCardBlkData {
}
