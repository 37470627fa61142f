/*
 * Checked exception carrying only a message, which callers such as HelloExample print.
 */
package com.dorviria.exection;

/**
 * 业务异常
 */
public class MoBizExection extends Exception {

    public MoBizExection(String message) {
        super(message);
    }
}
