package com.tormerix.printService;

import java.util.ArrayDeque;

/**
 * The queue of print data packages that PrintPrepareService fills and PrintService sends.
 */
public class PrintStack {
    private static final PrintStack instance = new PrintStack();
    private final ArrayDeque<PrintStatusBean> packages = new ArrayDeque<>();

    public static PrintStack getInstance() {
        return instance;
    }

    public synchronized void clear() {
        packages.clear();
    }

    synchronized void push(PrintStatusBean bean) {
        packages.addLast(bean);
    }

    public synchronized PrintStatusBean getPrintData() {
        PrintStatusBean bean = packages.pollFirst();
        return bean != null ? bean : new PrintStatusBean(0, null);
    }
}
