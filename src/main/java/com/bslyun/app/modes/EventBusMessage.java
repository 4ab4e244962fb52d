/*
 * Plain holder posted on EventBus; the Factory methods only set flag1, leaving flage2 at 0 and the
 * object null until a caller sets them.
 */
package com.bslyun.app.modes;

/**
 * A message posted on EventBus: flag1 says what it is, flage2 and the object carry its data.
 */
public class EventBusMessage {
    public String flag1;
    public int flage2;
    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public static class Factory {
        public static EventBusMessage factory() {
            return new EventBusMessage();
        }

        public static EventBusMessage factory(String flag1) {
            EventBusMessage message = new EventBusMessage();
            message.flag1 = flag1;
            return message;
        }
    }
}
