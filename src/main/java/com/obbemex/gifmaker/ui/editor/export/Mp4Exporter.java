/*
 * Encodes the editor timeline's frames into an H.264 MP4 file. convert rounds the size up to even
 * numbers and sets up a MediaCodec encoder with an input surface, an EglOutputSurface sharing the
 * encoder's EGL context, and a MediaMuxer. For each frame it first drains pending encoder output,
 * then renders the frame into the encoder surface with a presentation time. A final end-of-stream
 * drain finishes the file, and releaseResources tears everything down. The muxer is started from
 * drainEncoder once the encoder reports its output format.
 */
package com.obbemex.gifmaker.ui.editor.export;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.helper.AppActions;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.util.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Mp4Exporter extends Converter {
    private EglOutputSurface outputSurface;

    private MediaCodec encoder;
    private MediaMuxer muxer;
    private MediaCodec.BufferInfo bufferInfo;
    private InputSurface inputSurface;

    private int frameCount;
    private int frameRate;
    private boolean muxerStarted;
    private int trackIndex;

    private String outputPath;

    private FrameTimeline editorModel = EditorSession.getInstance().getFrameList();
    private AppActions storage = MvpApp.getInstance().getAppActions();

    @Override
    public String convert() {
        // the AVC encoder needs even dimensions
        int realWidth = exportSettings.getWidth() % 2 == 0 ?
                exportSettings.getWidth() : exportSettings.getWidth() + 1;
        int realHeight = exportSettings.getHeight() % 2 == 0 ?
                exportSettings.getHeight() : exportSettings.getHeight() + 1;
        // The rounded size is written back, so setupEncoder uses it; for example, 101x75 becomes
        // 102x76.
        exportSettings.setWidth(realWidth);
        exportSettings.setHeight(realHeight);
        frameCount = editorModel.getFrameCount();
        frameRate = editorModel.getFps();

        // reversed playback runs forward and then back, sharing the last frame
        if (isReversed()) {
            // For example, 3 frames become 5 output frames: 0, 1, 2, 1, 0.
            frameCount = 2 * frameCount - 1;
        }

        try {
            setupEncoder();
            // Draining before each new frame keeps encoded output moving into the muxer between
            // frames. A cancel stops the loop before the next frame.
            for (int index = 0; index < frameCount && !cancelled; index++) {
                drainEncoder(false);
                renderFrame(index);
                if (listener != null) {
                    int current = index + 1;
                    int percent = (current * 100 / frameCount);
                    listener.onProgress(percent, current, frameCount);
                }
            }
            // Signals end of input and waits until the encoder's end-of-stream buffer is written.
            drainEncoder(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            outputPath = null;
        } finally {
            // Runs even after an exception; a failed or cancelled export returns null.
            releaseResources();
        }

        return cancelled ? null : outputPath;
    }

    private void renderFrame(int index) {
        int realIndex = index;
        if (isReversed()) {
            // Past the midpoint the index mirrors back; with frameCount 5, frameCount / 2 is 2, so
            // 3 maps to 1 and 4 maps to 0.
            if (index > frameCount / 2) {
                realIndex = frameCount - index - 1;
            }
        }
        outputSurface.setFrameIndex(realIndex);
        // The draw targets the encoder's surface. swapBuffers hands the frame, stamped with its
        // presentation time, to the encoder.
        inputSurface.makeCurrent();
        outputSurface.drawFrame();

        long presentationTime = computePresentationTime(index);
        Logger.logInfo("presentation = " + presentationTime);
        inputSurface.setPresentationTime(presentationTime);
        inputSurface.swapBuffers();
        inputSurface.makeUnCurrent();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void releaseResources() {
        // The encoder stops before the surfaces it draws through are released. The muxer is
        // finished last, after all output has been written.
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }

        if (outputSurface != null) {
            outputSurface.release();
            outputSurface = null;
        }

        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }

        if (muxer != null) {
            // stop throws when the muxer never started (a failure before the first output)
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
        }
    }

    private void setupEncoder() throws IOException {
        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                exportSettings.getWidth(),
                exportSettings.getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Fast mode doubles the bit rate and reports four times the timeline's frame rate.
        format.setInteger(MediaFormat.KEY_BIT_RATE, fastMode ? 4000000 : 2000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fastMode ? frameRate * 4 : frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);

        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The encoder's input surface must be created after configure and before start.
        inputSurface = new InputSurface(encoder.createInputSurface());
        encoder.start();

        // the output surface is created while the encoder's EGL context is current
        inputSurface.makeCurrent();
        outputSurface = new EglOutputSurface(mode);
        inputSurface.makeUnCurrent();

        // The muxer is started only once the encoder reports its output format in drainEncoder.
        outputPath = storage.createFilePath("mp4");
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException ioe) {
            throw new RuntimeException("MediaMuxer creation failed", ioe);
        }

        trackIndex = -1;
        muxerStarted = false;
    }

    // nanoseconds
    private long computePresentationTime(int frameIndex) {
        // Presentation times are in nanoseconds; at 10 fps, frame 3 is at 300,000,000. The long
        // cast makes the multiplication run in 64 bits.
        return 1000000000 * (long) frameIndex / frameRate;
    }

    private void drainEncoder(boolean endOfStream) {
        Logger.logInfo("drainEncoder(" + endOfStream + ")");

        if (endOfStream) {
            Logger.logInfo("sending EOS to encoder");
            encoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
        while (true) {
            // Waits up to 10 ms for output. Outside end of stream, no output ends the drain; at
            // end of stream the loop keeps waiting for the end-of-stream flag.
            int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, 10000);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                } else {
                    Logger.logInfo("no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = encoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can take its single track only once the encoder's output format is
                // known. A second format change is rejected.
                if (muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = encoder.getOutputFormat();
                Logger.logInfo("encoder output format changed: " + newFormat);

                trackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
            } else if (encoderStatus < 0) {
                Logger.logInfo("unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                // Codec config data is dropped by zeroing its size, since the muxer already
                // received it through the output format.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Logger.logInfo("ignoring BUFFER_FLAG_CODEC_CONFIG");
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // The buffer is narrowed to the valid bytes before it goes to the muxer.
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);

                    muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                    Logger.logInfo("sent " + bufferInfo.size + " bytes to muxer");
                }

                encoder.releaseOutputBuffer(encoderStatus, false);

                // The end-of-stream flag ends the loop whether or not it was requested.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Logger.logInfo("reached end of stream unexpectedly");
                    } else {
                        Logger.logInfo("end of stream reached");
                    }
                    break;
                }
            }
        }
    }
}
