/*
 * Chooses the composer for a document. JPEG-named documents get the JPEG composer; others get the
 * OCR composer when OCR is pending and allowed now, and the simple composer otherwise. The JPEG
 * and simple choices are replaced by a new DummyComposer once the document's size is above zero,
 * while the OCR composer is returned whatever the size. The injected composers are shared across
 * calls.
 */
package io.gallero.sdk.process.compose;

import io.gallero.sdk.docprocessing.compose.Composer;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.entity.Document;
import io.gallero.sdk.entity.OcrStatus;
import io.gallero.sdk.ocr.process.compose.OcrComposer;
import io.gallero.sdk.util.device.DeviceUtils;

import javax.inject.Inject;

public class P2ComposerFactory implements ComposerFactory {

    private final DeviceUtils deviceUtils;
    private final OcrComposer ocrComposer;
    private final SimpleComposer simpleComposer;
    private final JpegComposer jpegComposer;

    @Inject
    public P2ComposerFactory(DeviceUtils deviceUtils, OcrComposer ocrComposer, SimpleComposer simpleComposer,
                             JpegComposer jpegComposer) {
        this.deviceUtils = deviceUtils;
        this.ocrComposer = ocrComposer;
        this.simpleComposer = simpleComposer;
        this.jpegComposer = jpegComposer;
    }

    /**
     * A positive size yields a fresh DummyComposer on each call; a size of zero or less yields the
     * shared JPEG composer.
     */
    private Composer buildJpegOrDummyComposer(Document doc) {
        if (doc.size > 0) return new DummyComposer();

        return jpegComposer;
    }

    private Composer buildSimpleOrDummyComposer(Document doc) {
        if (doc.size > 0) return new DummyComposer();

        return simpleComposer;
    }

    private boolean isJpeg(Document doc) {
        // Lower-casing makes the check case-insensitive, so SCAN.JPG counts; a null name throws
        // here.
        String name = doc.name.toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg");
    }

    @Override
    public Composer composerForDocument(Document doc) {
        if (isJpeg(doc)) {
            return buildJpegOrDummyComposer(doc);
        }

        // Any status other than the three pending values, including null, falls through to the
        // simple or dummy composer.
        OcrStatus status = doc.ocrStatus;

        if (status == OcrStatus.PENDING_FORCED) {
            return ocrComposer;
        } else if (status == OcrStatus.PENDING_ON_CHARGER) {
            if (deviceUtils.isDeviceOnCharger()) {
                return ocrComposer;
            }
        } else if (status == OcrStatus.PENDING) {
            return ocrComposer;
        }
        // No OCR to run now - just build the simple composer
        return buildSimpleOrDummyComposer(doc);
    }
}
