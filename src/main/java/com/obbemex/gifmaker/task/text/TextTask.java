/*
 * Undo step holding four strings for the handler registered under type 17.
 */
package com.obbemex.gifmaker.task.text;

import com.obbemex.gifmaker.task.TypedTask;

public class TextTask extends TypedTask {
    private String first;
    private String second;
    private String third;
    private String fourth;

    /**
     * Each getter returns its string exactly as passed, in the same position; nothing is checked
     * or copied.
     */
    public TextTask(String first, String second, String third, String fourth) {
        this.type = 17;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public String getFourth() {
        return fourth;
    }

    public String getThird() {
        return third;
    }
}
