package com.tormerix.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the JSON print job being laid out, in order.
 */
public class AIDLPrintTaskManager {
    private static final List<AIDLPrintModel> tasks = new ArrayList<>();

    public static synchronized void addTask(AIDLPrintModel model) {
        tasks.add(model);
    }

    public static synchronized int getTaskSize() {
        return tasks.size();
    }

    public static synchronized AIDLPrintModel getTask(int index) {
        return tasks.get(index);
    }

    public static synchronized void clearTask() {
        tasks.clear();
    }
}
