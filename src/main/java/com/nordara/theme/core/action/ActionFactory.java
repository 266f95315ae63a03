package com.nordara.theme.core.action;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the handler of each class, made once and reused.
 */
public class ActionFactory {

    /**
     * Guarded by the class lock of getHandler: one handler per class.
     */
    private static final Map<Class<? extends ActionHandler>, ActionHandler> handlers = new HashMap<>();

    /**
     * state is the keyboard state the handler serves; a class that cannot be made gives null, and
     * ActionDispatcher then runs nothing.
     */
    public static synchronized ActionHandler getHandler(int state, Class<? extends ActionHandler> handlerClass) {
        // state plays no part in the lookup, so one handler serves every state of its class.
        ActionHandler handler = handlers.get(handlerClass);
        if (handler == null) {
            try {
                handler = handlerClass.newInstance();
                handlers.put(handlerClass, handler);
            } catch (Exception e) {
                // A failure is not cached; the next call tries again.
                e.printStackTrace();
            }
        }
        return handler;
    }
}
