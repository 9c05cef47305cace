/*
 * Runs a singleton card-search controller for contact, swiped and contactless cards. searchCard
 * marks each requested channel open, stores its timeout in milliseconds and its start time, and
 * starts a polling thread if none is running. Every 100 ms the thread checks the contactless,
 * swipe and insert channels in that order. A card found on any channel closes the swipe reader,
 * clears every channel through endSearch and reports to that channel's callback. A timeout or
 * exception closes only its own channel and reports OVERTIME or FAIL. The thread exits once no
 * channel is open.
 */
package com.welbera.smartposapi.card;

import com.evretec.command.magcard.CmdMagcard;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.card.RFSearchResult;

/**
 * <code>CardReader</code><br>
 * 用户刷卡或者寻卡的控制器 一共有四种卡：<br>
 * 1. 非接触而且有磁条卡<br>
 * 2. 非接触卡<br>
 * 3. 有磁条卡和IC卡都有<br>
 * 4. 只有IC卡<br>
 * <p/>
 * 用户不轻易使用IC卡的方法，而直接使用此类方法<br>
 * <p/>
 * IC卡操作方法：{@link com.evretec.smartposapi.icc.Icc}<br>
 * 磁条卡操作方法：{@link CmdMagcard}<br>
 * <p/>
 * 功能：刷卡或者寻卡的控制器
 */
public class CardReader {

    /**
     * SUCCESS, OVERTIME, IC_CARD and FAIL are the codes the search methods below hand to the
     * callbacks.
     */
    public static final int SUCCESS = 0;// 执行成功
    public static final int OVERTIME = 1;     // 刷卡或插卡超时
    public static final int IC_CARD = 2;// 插卡
    public static final int MAGNETIC_AND_IC_CARD = 3;           // 磁条卡和IC卡
    public static final int NON_CONTACT_CARD = 4;                // 刷非接触卡
    public static final int NON_CONTACT_AND_MAGNETIC_CARD = 5; // 刷非接触且带有磁条卡
    public static final int NON_CONTACT_AND_IC_CARD = 6; // 刷非接接触且插带有IC卡
    public static final int NON_CONTACT_AND_MAGNETIC_AND_IC_CARD = 7; // 刷非接触，带有磁条卡，带有IC卡
    public static final int FAIL = -1;                       // 刷卡或者操作失败

    /**
     * 唯一实例
     */
    private static CardReader self;

    /**
     * 磁条卡操作，打开和关闭刷卡
     */
    private volatile boolean magcOpen = false;
    /**
     * One flag per channel. They are volatile because public methods write them and the polling
     * thread reads them.
     */
    private volatile boolean icOpen = false;
    private volatile boolean rfOpen = false;

    /**
     * 是否开启了刷卡
     */
    private volatile boolean isStartSearch = false;

    /**
     * These timeouts are in milliseconds once set. The int overload multiplies seconds by 1000,
     * and the long overload stores its argument as it is.
     */
    private long magTimeout = 0;
    private long icTimeout = 0;
    private long rfTimeout = 0;

    /**
     * Each start time comes from System.currentTimeMillis. A channel times out once the current
     * time minus its start time exceeds its timeout.
     */
    private long magStartTime = 0;
    private long icStartTime = 0;
    private long rfStartTime = 0;

    /**
     * 刷卡事件线程
     */
    private CardSearchThread searchCardThread = null;

    /**
     * 超时时间为0时使用的最大超时时间
     */
    private final long MAX_TIMEOUT = 9999999L;

    /**
     * 磁条卡刷卡会话
     */
    private MagCardSearchCallback magCardSearchCallback = null;

    /**
     * 接触仓<br>
     * 触摸卡会话
     */
    private IcCardSearchCallback icCardSearchCallback = null;

    /**
     * 非接卡寻卡会话
     */
    private RfSearchCallback rfSearchCallback = null;

    /**
     * 磁条卡<br>
     * 刷卡
     */
    public final int MAGNETIC_CARD = 1;

    /**
     * 刷卡事件的线程类
     */
    private class CardSearchThread extends Thread {


        /**
         * 刷卡监听线程
         */
        public CardSearchThread() {
            // Sets the outer firstSearch field, so only the first pass of a new thread re-polls
            // contactless before the swipe and insert checks.
            firstSearch = true;
        }

        public void run() {

            while (isStartSearch) {
                // Holds the same lock as searchCard and endSearch. searchCard therefore either
                // sees this thread still registered or sees a null reference and starts a new
                // thread, so a newly opened channel is always polled.
                synchronized (CardReader.this) {
                    if (!magcOpen && !icOpen && !rfOpen) {
                        // With nothing left open the flag drops here, and the loop exits at once.
                        isStartSearch = false;
                        searchCardThread = null;
                        break;
                    }
                }
                // All three channel checks in one pass compare against this single timestamp.
                long currentTime = System.currentTimeMillis();

                //1
                if (rfOpen) {
                    if (searchRFCard(currentTime)) {
                        break;
                    }
                }
                //2.1 首次寻卡时先再查一次非接卡
                if (magcOpen) {
                    // On the first pass, with contactless and swipe both open, contactless is
                    // polled again before the swipe reader. With all three channels open it is
                    // polled three times on that pass. Short-circuiting skips the swipe poll when
                    // that extra poll finds a card.
                    if ((firstSearch && rfOpen && searchRFCard(currentTime)) || searchMagCard(currentTime)) {
                        break;
                    }
                }
                //2.2
                if (icOpen) {
                    if ((firstSearch && rfOpen && searchRFCard(currentTime)) || searchInsertCard(currentTime)) {
                        break;
                    }
                }

                // Later passes poll contactless only once, at the top.
                firstSearch = false;

                try {
                    // Sets the 100 ms poll interval, so timeouts are detected up to about one
                    // interval late. An interrupt is only logged, and the loop keeps running while
                    // isStartSearch holds.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    private boolean firstSearch = false;

    private CardReader() {

    }

    /**
     * 功能：获取该类唯一实例
     */
    public static CardReader getInstance() {
        // Creates the instance on the first call. Later calls return that same object.
        if (self == null)
            self = new CardReader();
        return self;
    }

    private boolean searchInsertCard(long currentTime) {
        // The comparison is strict. With a timeout of 5000 and a start time of 1000, a poll at
        // 6000 still reads the card and a poll at 6100 reports OVERTIME. Returning false lets the
        // other channels keep searching.
        if (currentTime - icStartTime > icTimeout) {
            icOpen = false;
            if (icCardSearchCallback != null) {
                icCardSearchCallback.onSearchResult(OVERTIME);
            }
            return false;
        }

        try {
            int state = CmdMagcard.getInstance().getInsertCardStatus();
            // A status of 0x02 reaches the callback as SUCCESS and 0x04 as IC_CARD. Any other
            // status returns false, and the card is polled again on the next pass.
            if (state == 0x02) {
                // The swipe reader is closed here because endSearch only clears flags and touches
                // no hardware.
                CmdMagcard.getInstance().colsedMagCardReader();
                endSearch();
                if (icCardSearchCallback != null) {
                    icCardSearchCallback.onSearchResult(SUCCESS);
                }

                // Returning true makes run break out of its loop. endSearch has already cleared
                // isStartSearch.
                return true;
            } else if (state == 0x04) {
                CmdMagcard.getInstance().colsedMagCardReader();
                endSearch();
                if (icCardSearchCallback != null) {
                    icCardSearchCallback.onSearchResult(IC_CARD);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            icOpen = false;
            if (icCardSearchCallback != null) {
                icCardSearchCallback.onSearchResult(FAIL);
            }
        }
        return false;
    }

    private boolean searchMagCard(long currentTime) {
        // 刷卡时间是否已超时
        if (currentTime - magStartTime > magTimeout) {
            // 刷卡超时,关闭磁卡
            try {
                CmdMagcard.getInstance().colsedMagCardReader();
            } catch (Exception e) {
                e.printStackTrace();
            }
            magcOpen = false;
            if (magCardSearchCallback != null) {
                magCardSearchCallback.onSearchResult(OVERTIME);
            }

        } else //刷卡没有超时
            try {
                int state = CmdMagcard.getInstance().getSwipingCardStatus();
                // The raw status reaches the callback unchanged, so a listener receives 0 for 0x00
                // and 18 for 0x12 rather than a constant from this class.
                if (state == 0x00 || state == 0x12) {// 刷卡成功
                    CmdMagcard.getInstance().colsedMagCardReader();
                    endSearch();
                    if (magCardSearchCallback != null) {
                        magCardSearchCallback.onSearchResult(
                                state);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                magcOpen = false;
                if (magCardSearchCallback != null) {
                    magCardSearchCallback.onSearchResult(FAIL);
                }
            }
        return false;
    }

    private boolean searchRFCard(long currentTime) {
        // 刷卡时间是否已超时
        if (currentTime - rfStartTime > rfTimeout) {
            rfOpen = false;
            if (rfSearchCallback != null) {
                rfSearchCallback.onSearchResult(OVERTIME, 0, null, null);
            }

        } else //刷卡没有超时
            try {
                RFSearchResult rfResult = CmdMagcard.getInstance().getRFCardStatus();
                // A null result means no contactless card yet. A non-null result passes its type,
                // SNR and ATQA to the callback. Timeout and failure pass 0 and nulls instead.
                if (rfResult != null) {// 刷卡成功
                    CmdMagcard.getInstance().colsedMagCardReader();
                    byte cardType = rfResult.getCaryType();
                    endSearch();
                    if (rfSearchCallback != null) {
                        rfSearchCallback.onSearchResult(
                                SUCCESS, cardType, rfResult.getSNR(), rfResult.getATQA());
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                rfOpen = false;
                if (rfSearchCallback != null) {
                    rfSearchCallback.onSearchResult(FAIL, 0, null, null);
                }
            }
        return false;
    }

    /**
     * Clears every channel, so a card found on one channel stops the others too. Nulling the
     * thread reference lets the next searchCard start a fresh thread.
     */
    private synchronized void endSearch() {
        icOpen = false;
        rfOpen = false;
        magcOpen = false;
        isStartSearch = false;
        searchCardThread = null;
    }

    /**
     * 功能：停止读卡器寻卡
     */
    public void closeCardReader() {
        try {
            // Stops the device only. The open flags stay set, so polling continues until a card is
            // found, the channels time out or stopSearch clears them.
            CmdMagcard.getInstance().stopSearch();
        } catch (SDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取磁条卡是否打开
     */
    public boolean isMagOpen() {
        return magcOpen;
    }

    /**
     * 功能：开启寻卡为秒为单位<br>
     *
     * @param flag    寻卡的类型，例如单磁条卡，磁条卡和非接触卡一起检测
     * @param timeout 设置寻卡超时时间。时间以秒为单位。如果值为0，则使用最大超时时间
     */
    public synchronized void searchCard(int flag, int timeout) {
        // Bits 4, 2 and 1 select contactless, insert and swipe. For example, flag 5 opens
        // contactless and swipe. A flag of 0 opens nothing, and a new thread then exits at its
        // first check.
        if ((flag & 4) == 4) {
            rfOpen = true;
            rfTimeout = timeout == 0 ? MAX_TIMEOUT : timeout;
            // Converts seconds to milliseconds: a timeout of 30 gives 30000, and 0 gives
            // 9999999000, about 115 days. Calling again for an open channel restarts its timer.
            rfTimeout *= 1000;    // 转化为毫秒的值
            rfStartTime = System.currentTimeMillis();
        }

        if ((flag & 1) == 1) {
            try {
                // A failure to open the reader is only logged, and the swipe channel is still
                // marked open.
                CmdMagcard.getInstance().openMagCardReader();
            } catch (SDKException e) {
                e.printStackTrace();
            }
            magcOpen = true;
            magTimeout = timeout == 0 ? MAX_TIMEOUT : timeout;
            magTimeout *= 1000;    // 转化为毫秒的值
            magStartTime = System.currentTimeMillis();
        }

        if ((flag & 2) == 2) {
            icOpen = true;
            icTimeout = timeout == 0 ? MAX_TIMEOUT : timeout;
            icTimeout *= 1000;    // 转化为毫秒的值
            icStartTime = System.currentTimeMillis();
        }
        // 如果没有刷卡事件在处理，则开启刷卡线程
        if (searchCardThread == null) {
            // Set before start so that the loop condition is true on the first check. If a thread
            // is already running, it picks up the new flags on its next pass.
            isStartSearch = true;
            searchCardThread = new CardSearchThread();
            searchCardThread.start();
        }

    }

    /**
     * 接触仓
     * 设置IC卡会话
     *
     * @param callback IC卡会话
     */
    public void setIcCardSearchCallback(IcCardSearchCallback callback) {
        // The polling thread reads the callback when an event fires, so setting it during a search
        // affects later reports.
        this.icCardSearchCallback = callback;
    }

    /**
     * 设置磁条卡会话
     *
     * @param callback 磁条卡会话
     */
    public void setMagCardSearchCallback(MagCardSearchCallback callback) {
        this.magCardSearchCallback = callback;
    }

    /**
     * 设置非触会话
     *
     * @param callback 非触会话
     */
    public void setRfSearchCallback(RfSearchCallback callback) {
        this.rfSearchCallback = callback;
    }

    /**
     * 停止寻卡
     *
     * @param type 寻卡类型
     */
    public void stopSearch(int type) {
        // Clears flags without calling any callback. Only the swipe channel closes hardware. The
        // thread exits on its next pass once all flags are cleared.
        if ((type & 1) == 1) {
            magcOpen = false;
            try {
                CmdMagcard.getInstance().colsedMagCardReader();
            } catch (SDKException e) {
                e.printStackTrace();
            }
        }
        if ((type & 2) == 2) {
            icOpen = false;
        }
        if ((type & 4) == 4) {
            rfOpen = false;
        }
    }

    /**
     * 开启寻卡
     *
     * @param flag    寻卡类型
     * @param timeout 超时时间（毫秒），为0时使用最大超时时间
     */
    public synchronized void searchCard(int flag, long timeout) {
        if ((flag & 4) == 4) {
            rfOpen = true;
            // No multiplication here: 0 gives MAX_TIMEOUT as milliseconds, 9999999 ms, about 2.8
            // hours.
            rfTimeout = timeout == 0 ? MAX_TIMEOUT : timeout;
            rfStartTime = System.currentTimeMillis();
        }

        if ((flag & 1) == 1) {
            try {
                CmdMagcard.getInstance().openMagCardReader();
            } catch (SDKException e) {
                e.printStackTrace();
            }
            magcOpen = true;
            magTimeout = timeout == 0 ? MAX_TIMEOUT : timeout;
            magStartTime = System.currentTimeMillis();
        }

        if ((flag & 2) == 2) {
            icOpen = true;
            icTimeout = timeout == 0 ? MAX_TIMEOUT : timeout;
            icStartTime = System.currentTimeMillis();
        }
        // 如果没有刷卡事件在处理，则开启刷卡线程
        if (searchCardThread == null) {
            isStartSearch = true;
            searchCardThread = new CardSearchThread();
            searchCardThread.start();
        }
    }

}
