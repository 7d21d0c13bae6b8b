/* Plain stand-in for the AndEngine engine (no rendering): the engine's vertex buffer manager; there are no vertex buffers here. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
