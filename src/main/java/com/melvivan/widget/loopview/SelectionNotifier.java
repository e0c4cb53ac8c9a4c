/*
 * Runnable posted by LoopView.notifySelectionDelayed; it passes the view's last drawn center index
 * to its item-selected listener.
 */
package com.melvivan.widget.loopview;

import callback.OnItemSelectedListener;

final class SelectionNotifier implements  Runnable {
    final LoopView loopView;

    SelectionNotifier(LoopView loopView){
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        OnItemSelectedListener listener = loopView.listener;
        // This is whatever index onDraw last recorded for the center band.
        int selectedIndex = loopView.getSelectedIndex();
        loopView.items.get(loopView.getSelectedIndex());
        listener.onSelected(selectedIndex);
    }
}
