/*
 * Keeps a texture plus one rectangular area of it, both as normalized u/v edges and as a pixel
 * width and height. Pixel input goes through setRegion, which turns it into u/v values, and
 * normalized input goes through setBounds, which turns it back into pixel size. Every path reads
 * the image's size, so the image must be set before either method runs; the empty constructor
 * leaves it null.
 */
package app.graphics;

import texture.GlTexture;

/**
 * 使用 u 和 v 坐标指定图像中的一个区域
 * <p/>
 * 该类存储纹理以及表示区域的四个坐标（<code>u</code>，<code>v</code> 坐标，范围 0 到 1），
 * 同时记录区域以像素为单位的宽度和高度。
 */
public class TextureRegion {
    /**
     * 这张图片
     */
    GlTexture image;
    /**
     * Edge coordinates in the 0 to 1 range, where right and bottom are end positions rather than
     * sizes; a 1x1 region stores them pulled inward by a quarter pixel.
     */
    float left, top, right, bottom;
    /**
     * 区域的宽度（以像素为单位）
     */
    int width;
    /**
     * 区域的高度（以像素为单位）
     */
    int height;

    /**
     * 获取图像的宽度（以像素为单位）。
     *
     * @return 宽度
     */
    public final int getWidth() {
        return width;
    }

    /**
     * 获取以像素为单位的图像的高度
     *
     * @return 高度
     */
    public final int getHeight() {
        return height;
    }

    /**
     * 空的默认构造函数
     */
    public TextureRegion() {
    }

    /**
     * 创建覆盖整个源图像的区域
     *
     * @param image
     */
    public TextureRegion(GlTexture image) {
        this.image = image;
        // Pixel rectangle 0,0 to full size, so the u/v edges become 0,0 and 1,1.
        setRegion(0, 0, image.getWidth(), image.getHeight());
    }

    /**
     * 构建一个新的纹理区域，它是源纹理的一部分
     *
     * @param image  源纹理
     * @param x      区域的左坐标（以像素为单位）
     * @param y      区域的顶部坐标（以像素为单位）
     * @param width  区域的宽度（以像素为单位）
     * @param height 区域的高度（以像素为单位）
     */
    public TextureRegion(GlTexture image, int x, int y, int width, int height) {
        this.image = image;
        setRegion(x, y, width, height);
    }

    /**
     * 以纹理坐标（范围 0 到 1）设置区域，并据此计算像素宽高
     * <pre>
     * TextureRegion region = new TextureRegion(image);
     * region.setBounds(0f, 0f, 0.5f, 0.5f);
     * </pre>
     * 可以实现与此方法相同
     * <pre>
     * region.setRegion(0, 0, (int)(image.getWidth() * 0.5f), (int)(image.getHeight() * 0.5f));
     * </pre>
     *
     * @param x      区域的左侧 u 坐标
     * @param y      区域的顶部 v 坐标
     * @param width  区域的右侧 u 坐标
     * @param height 区域的底部 v 坐标
     */
    public void setBounds(float x, float y, float width, float height) {
        int textureWidth = image.getWidth();
        int textureHeight = image.getHeight();

        // Pixel size is the rounded span times the texture size, for example a span of 0.5 on a 64
        // px texture gives 32; the absolute value keeps reversed edges positive.
        this.width = Math.round(Math.abs(width - x) * textureWidth);
        this.height = Math.round(Math.abs(height - y) * textureHeight);

        // 区域只有 1x1 像素时，需要调整坐标以免采样到相邻像素
        if (this.width == 1 && this.height == 1) {
            // 将原点和端点各移动 1/4，以便在此区域中选取正确的像素
            float adjustX = 0.25f / textureWidth;
            // With a 64 px wide texture the shift is 0.25/64, about 0.0039, applied inward on both
            // sides.
            x += adjustX;
            width -= adjustX;
            float adjustY = 0.25f / textureHeight;
            y += adjustY;
            height -= adjustY;
        }

        left = x;
        top = y;
        right = width;
        bottom = height;
    }

    /**
     * 设置给定像素坐标对应的实际纹理坐标
     *
     * @param x      区域的左坐标（以像素为单位）
     * @param y      区域的顶部坐标（以像素为单位）
     * @param width  区域的宽度（以像素为单位）
     * @param height 区域的高度（以像素为单位）
     */
    public final void setRegion(int x, int y, int width, int height) {
        float invTexWidth = 1f / image.getWidth();
        float invTexHeight = 1f / image.getHeight();
        // Converts pixels to u/v, for example x=16 and width=32 on a 64 px texture give left 0.25
        // and right 0.75.
        setBounds(x * invTexWidth, y * invTexHeight, (x + width) * invTexWidth, (y + height) * invTexHeight);
        // Overwrites the rounded size that setBounds computed with the exact pixel values that
        // were passed in.
        this.width = Math.abs(width);
        this.height = Math.abs(height);
    }

}
