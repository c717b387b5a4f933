// Stand-in for the Flutter engine's TextureRegistry: hands out SurfaceTextures under increasing ids.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }

    /** The engine's registry. */
    final class Simple implements TextureRegistry {
        private long nextId;

        @Override
        public synchronized SurfaceTextureEntry createSurfaceTexture() {
            final long id = nextId++;
            final SurfaceTexture texture = new SurfaceTexture((int) id);
            return new SurfaceTextureEntry() {
                @Override
                public SurfaceTexture surfaceTexture() {
                    return texture;
                }

                @Override
                public long id() {
                    return id;
                }

                @Override
                public void release() {
                    texture.release();
                }
            };
        }
    }
}
