/*
 * Android Point subclass that can be cloned and holds a synchronized pool of up to 32 instances.
 */
package com.melvivan.map;

import android.graphics.Point;

import androidx.core.util.Pools;

public class IPointWrapper extends Point implements Cloneable{

    private static final Pools.SynchronizedPool<IPointWrapper> pool=
            new Pools.SynchronizedPool<IPointWrapper>(32);

    @Override
    public Object clone() {
        IPointWrapper point=null;
        try {
            // Object.clone copies x and y; if it throws, the catch leaves null as the result.
            point=(IPointWrapper) super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return point;
    }
}
