/*
 * Carries one event: a `from` string naming the sender plus up to five untyped payload slots. Each
 * constructor sets `from` and then fills the slots in order, from `obj` up to `objN`. Slots a
 * constructor does not take stay null, so a receiver has to know, from `from`, how many slots were
 * filled and what type each one holds.
 */
package com.android.library.eventbus;

import java.io.Serializable;

public class EvenBusMsg implements Serializable {
    /**
     * Receivers branch on this value to decide how to read the payload slots below.
     */
    public String from;  //标识来源
    /**
     * The payload slots are plain Object, so receivers cast each one back to the type the sender
     * put in it.
     */
    public Object obj;
    public Object obj2;
    public Object obj3;
    public Object obj4;
    public Object obj5;

    public EvenBusMsg(String from) {
        this.from = from;
    }

    public EvenBusMsg(String from, Object obj) {
        this.from = from;
        this.obj = obj;
    }

    public EvenBusMsg(String from, Object obj, Object obj2) {
        this.from = from;
        this.obj = obj;
        this.obj2 = obj2;
    }

    public EvenBusMsg(String from, Object obj, Object obj2, Object obj3) {
        this.from = from;
        this.obj = obj;
        this.obj2 = obj2;
        this.obj3 = obj3;
    }

    public EvenBusMsg(String from, Object obj, Object obj2, Object obj3, Object obj4) {
        this.from = from;
        this.obj = obj;
        this.obj2 = obj2;
        this.obj3 = obj3;
        this.obj4 = obj4;
    }

    public EvenBusMsg(String from, Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        this.from = from;
        this.obj = obj;
        this.obj2 = obj2;
        this.obj3 = obj3;
        this.obj4 = obj4;
        this.obj5 = obj5;
    }
}
