/*
 * Creates transition descriptors and keeps one list of them. createTrans fills only the fragment
 * resource, icon and type of a new TransRes and leaves the time window, progress and flags at
 * their defaults. loadDefaultTrans appends 66 entries in a fixed order: one NO_TRANS, then 65
 * FILTER transitions. getTransList returns the live list, so its entries are shared objects, and a
 * change made through one holder is seen by every other.
 */
package com.prirara.video.music.beat.manager;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.bean.TransRes;

import java.util.ArrayList;
import java.util.List;

public class TransResStore {

    private static TransResStore instance;
    /**
     * Empty until loadDefaultTrans runs; nothing in the store removes entries.
     */
    private final List<TransRes> transList = new ArrayList<>();


    public static TransResStore getInstance() {
        if (instance == null) {
            synchronized (TransResStore.class) {
                instance = new TransResStore();
            }
        }
        return instance;
    }

    /**
     * Returns a new object on each call; its ids and type match entry 0 of the loaded list, but it
     * is a different instance, so changing it leaves the list alone.
     */
    public TransRes getDefaultTrans() {
        return createTrans(R.raw.frag, R.drawable.trans_none, TransRes.TransType.NO_TRANS);
    }

    /**
     * frag receives a raw resource id and selectIconRes a drawable id. startTime and endTime stay
     * 0 and transBitmapKey and transRect stay null until set, so a FILTER entry whose window was
     * never set matches only drawTime 0 in isDrawTime.
     */
    public TransRes createTrans(int fragRes, int iconRes, TransRes.TransType type) {
        TransRes res = new TransRes();
        res.setSelectIconRes(iconRes);
        res.setFrag(fragRes);
        res.setTransType(type);
        return res;
    }

    /**
     * Returns the internal list itself; adding or removing through it changes what every caller
     * sees.
     */
    public List<TransRes> getTransList() {
        return transList;
    }

    /**
     * Appends rather than replaces, so a second call leaves 132 entries with each transition
     * present twice.
     */
    public void loadDefaultTrans() {
        // Entry 0, the only NO_TRANS option; isDrawTime always returns false for it.
        transList.add(createTrans(R.raw.frag, R.drawable.trans_none, TransRes.TransType.NO_TRANS));
        // Entry 1 pairs the unnumbered transition_frag with trans00. From here on, entry n uses
        // icon number n - 1, and it also uses fragment number n - 1 except for this first entry.
        transList.add(createTrans(R.raw.transition_frag, R.drawable.trans00, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag1, R.drawable.trans01, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag2, R.drawable.trans02, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag3, R.drawable.trans03, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag4, R.drawable.trans04, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag5, R.drawable.trans05, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag6, R.drawable.trans06, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag7, R.drawable.trans07, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag8, R.drawable.trans08, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag9, R.drawable.trans09, TransRes.TransType.FILTER));
        // Entry 11: transition_frag10 with trans10, following the n - 1 rule.
        transList.add(createTrans(R.raw.transition_frag10, R.drawable.trans10, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag11, R.drawable.trans11, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag12, R.drawable.trans12, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag13, R.drawable.trans13, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag14, R.drawable.trans14, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag15, R.drawable.trans15, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag16, R.drawable.trans16, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag17, R.drawable.trans17, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag18, R.drawable.trans18, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag19, R.drawable.trans19, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag20, R.drawable.trans20, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag21, R.drawable.trans21, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag22, R.drawable.trans22, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag23, R.drawable.trans23, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag24, R.drawable.trans24, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag25, R.drawable.trans25, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag26, R.drawable.trans26, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag27, R.drawable.trans27, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag28, R.drawable.trans28, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag29, R.drawable.trans29, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag30, R.drawable.trans30, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag31, R.drawable.trans31, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag32, R.drawable.trans32, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag33, R.drawable.trans33, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag34, R.drawable.trans34, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag35, R.drawable.trans35, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag36, R.drawable.trans36, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag37, R.drawable.trans37, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag38, R.drawable.trans38, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag39, R.drawable.trans39, TransRes.TransType.FILTER));
        // Entry 41. The FILTER entries differ only in their resource ids; their type, times and
        // progress start out identical.
        transList.add(createTrans(R.raw.transition_frag40, R.drawable.trans40, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag41, R.drawable.trans41, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag42, R.drawable.trans42, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag43, R.drawable.trans43, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag44, R.drawable.trans44, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag45, R.drawable.trans45, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag46, R.drawable.trans46, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag47, R.drawable.trans47, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag48, R.drawable.trans48, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag49, R.drawable.trans49, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag50, R.drawable.trans50, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag51, R.drawable.trans51, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag52, R.drawable.trans52, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag53, R.drawable.trans53, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag54, R.drawable.trans54, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag55, R.drawable.trans55, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag56, R.drawable.trans56, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag57, R.drawable.trans57, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag58, R.drawable.trans58, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag59, R.drawable.trans59, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag60, R.drawable.trans60, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag61, R.drawable.trans61, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag62, R.drawable.trans62, TransRes.TransType.FILTER));
        transList.add(createTrans(R.raw.transition_frag63, R.drawable.trans63, TransRes.TransType.FILTER));
        // Entry 65, the last one: transition_frag64 with trans64, which gives a list size of 66
        // after one load.
        transList.add(createTrans(R.raw.transition_frag64, R.drawable.trans64, TransRes.TransType.FILTER));
    }
}
