/*
 * Builds serialized protobuf vision messages for images. An Image fixes format, width, height and
 * an optional source once, and each pack call wraps one byte chunk with its index and finish flag
 * into a VisionProto typed "IMAGE", then returns the encoded bytes. A shared static limit is
 * exposed through getMaxLength.
 */
package com.xiaomi.ai.android.helper;

import com.google.protobuf.ByteString;
import com.xiaomi.ai.android.utils.VisionUtils;

public class ProtoHelper {
    /**
     * Static, so one value is shared by all callers.
     */
    private static int maxLength = 65000;

    public static int getMaxLength() {
        return maxLength;
    }


    public static class Image {
        private VisionUtils.ImageInfo imageInfo;

        public Image(String format, int width, int height) {
            imageInfo = VisionUtils.ImageInfo.newBuilder()
                    .setFormat(format)
                    .setWidth(width)
                    .setHeight(height)
                    .build();
        }

        public Image(String format, int width, int height, VisionUtils.ImageSource source) {
            imageInfo = VisionUtils.ImageInfo.newBuilder()
                    .setFormat(format)
                    .setWidth(width)
                    .setHeight(height)
                    .setImageSource(source)
                    .build();
        }

        /**
         * ByteString.copyFrom copies data, so reusing the caller's buffer afterwards does not
         * change the packed message; the same imageInfo goes into every chunk.
         */
        public byte[] pack(byte[] data, int index, boolean finish) {
            VisionUtils.VisionProto visionProto = VisionUtils.VisionProto.newBuilder()
                    .setVisionType("IMAGE")
                    .setData(ByteString.copyFrom(data))
                    .setIndex(index)
                    .setFinish(finish)
                    .setImageInfo(imageInfo)
                    .build();
            return visionProto.toByteArray();
        }
    }
}
