/*
 * Chooses the exporter by format: MP4 gives Mp4Exporter, and any other value, null included, gives
 * GifConverter.
 */
package com.obbemex.gifmaker.ui.editor.export;

import com.obbemex.gifmaker.ui.editor.model.ExportSettings;

public class ConverterFactory {
    public static Converter create(ExportSettings.Format format) {
        if (format == ExportSettings.Format.MP4) {
            return new Mp4Exporter();
        }
        return new GifConverter();
    }
}
