package com.lordador.clsskernel;

/**
 * RuPay service data the contactless kernel's native part reads from a card.
 */
public class ClssRupayServiceReleatedData {
}
