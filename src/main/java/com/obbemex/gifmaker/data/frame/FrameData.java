package com.obbemex.gifmaker.data.frame;

/**
 * A state of the frame list, recorded before and after an edit by FrameTask.
 */
public class FrameData {
}
