// Stand-in for the OCR SDK's GeneralBasicParams (com.baidu.ocr.sdk.model): what general recognition reads.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {
    private boolean detectDirection;
    private File imageFile;

    public void setDetectDirection(boolean detectDirection) { this.detectDirection = detectDirection; }
    public void setImageFile(File imageFile) { this.imageFile = imageFile; }
    public File getImageFile() { return imageFile; }
}
