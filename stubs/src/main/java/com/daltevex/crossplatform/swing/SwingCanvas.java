/* Stand-in for the unavailable framework library: the Swing platform, holding only the members this project calls. */
package com.daltevex.crossplatform.swing;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.igraphics.IDrawing;
import com.daltevex.igraphics.IDrawingListener;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.pressure.Pressure;

import javax.swing.JComponent;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Swing component that paints its layers in the order they were added, each through its own
 * SwingGraphics, and passes on its mouse, wheel and key input. A density layer's shapes are drawn
 * in the palette colour that the pressure gives a single shape, so that overlaps grow denser;
 * averaging and buffered layers are drawn directly.
 */
public class SwingCanvas extends JComponent implements CPCanvas<JComponent> {
    private final List<Layer> layers = new CopyOnWriteArrayList<Layer>();
    private final List<MouseListener> mouseListeners = new CopyOnWriteArrayList<MouseListener>();
    private final List<MouseMotionListener> motionListeners = new CopyOnWriteArrayList<MouseMotionListener>();
    private final List<MouseWheelListener> wheelListeners = new CopyOnWriteArrayList<MouseWheelListener>();
    private final List<KeyListener> keyListeners = new CopyOnWriteArrayList<KeyListener>();
    private final List<CanvasListener> canvasListeners = new CopyOnWriteArrayList<CanvasListener>();
    private final IDrawingListener repainter = new IDrawingListener() {
        public void iDrawingChanged() {
            repaint();
        }
    };
    private boolean antialiasing = true;
    private int eventX;
    private int eventY;

    public SwingCanvas() {
        setFocusable(true);
        setOpaque(true);
        MouseAdapter mouse = new MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                for (MouseListener listener : mouseListeners) {
                    listener.mouseClicked(new Event(e));
                }
            }

            public void mousePressed(java.awt.event.MouseEvent e) {
                requestFocusInWindow();
                for (MouseListener listener : mouseListeners) {
                    listener.mousePressed(new Event(e));
                }
            }

            public void mouseReleased(java.awt.event.MouseEvent e) {
                for (MouseListener listener : mouseListeners) {
                    listener.mouseReleased(new Event(e));
                }
            }

            public void mouseEntered(java.awt.event.MouseEvent e) {
                for (MouseListener listener : mouseListeners) {
                    listener.mouseEntered(new Event(e));
                }
            }

            public void mouseExited(java.awt.event.MouseEvent e) {
                for (MouseListener listener : mouseListeners) {
                    listener.mouseExited(new Event(e));
                }
            }

            public void mouseDragged(java.awt.event.MouseEvent e) {
                for (MouseMotionListener listener : motionListeners) {
                    listener.mouseDragged(new Event(e));
                }
            }

            public void mouseMoved(java.awt.event.MouseEvent e) {
                for (MouseMotionListener listener : motionListeners) {
                    listener.mouseMoved(new Event(e));
                }
            }

            public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
                for (MouseWheelListener listener : wheelListeners) {
                    listener.mouseWheelMoved(new Event(e));
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
        addKeyListener(new KeyAdapter() {
            public void keyTyped(final java.awt.event.KeyEvent e) {
                for (KeyListener listener : keyListeners) {
                    listener.keyTyped(new Key(e));
                }
            }

            public void keyPressed(java.awt.event.KeyEvent e) {
                for (KeyListener listener : keyListeners) {
                    listener.keyPressed(new Key(e));
                }
            }

            public void keyReleased(java.awt.event.KeyEvent e) {
                for (KeyListener listener : keyListeners) {
                    listener.keyReleased(new Key(e));
                }
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                for (CanvasListener listener : canvasListeners) {
                    listener.sizeChange(getWidth(), getHeight());
                }
            }
        });
    }

    public JComponent getNativeComponent() {
        return this;
    }

    /**
     * Shifts the coordinates of the mouse events, for a canvas placed inside a larger view.
     */
    public void setEventOffset(int x, int y) {
        eventX = x;
        eventY = y;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
        repaint();
    }

    public void addLayer(IDrawing drawing) {
        add(new Layer(drawing, null, null));
    }

    public void addDensityLayer(Rendering rendering, IDrawing drawing, Pressure pressure, PaletteProvider paletteProvider) {
        add(new Layer(drawing, pressure, paletteProvider));
    }

    public void addAveragingLayer(Rendering rendering, IDrawing drawing) {
        addLayer(drawing);
    }

    public void addBufferedLayer(IDrawing drawing) {
        addLayer(drawing);
    }

    private void add(Layer layer) {
        layers.add(layer);
        layer.drawing.addIDrawingListener(repainter);
        repaint();
    }

    public void removeAllLayers() {
        for (Layer layer : layers) {
            layer.drawing.removeIDrawingListener(repainter);
        }
        layers.clear();
        repaint();
    }

    public void refresh() {
        repaint();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        graphics.setColor(getBackground());
        graphics.fillRect(0, 0, getWidth(), getHeight());
        for (Layer layer : layers) {
            if (layer.drawing.isActive()) {
                Graphics2D g = (Graphics2D) graphics.create();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
                SwingGraphics swingGraphics = new SwingGraphics(g);
                if (layer.paletteProvider != null) {
                    swingGraphics.setColor(layer.paletteProvider.getPalette().getColor(layer.pressure.transform(1)));
                }
                layer.drawing.draw(swingGraphics, new Point.Integer(0, 0), getWidth(), getHeight(), new Rectangle(0, 0, getWidth(), getHeight()));
                g.dispose();
            }
        }
    }

    public void addMouseListener(MouseListener listener) {
        mouseListeners.add(listener);
    }

    public void removeMouseListener(MouseListener listener) {
        mouseListeners.remove(listener);
    }

    public void addMouseMotionListener(MouseMotionListener listener) {
        motionListeners.add(listener);
    }

    public void removeMouseMotionListener(MouseMotionListener listener) {
        motionListeners.remove(listener);
    }

    public void addMouseWheelListener(MouseWheelListener listener) {
        wheelListeners.add(listener);
    }

    public void addKeyListener(KeyListener listener) {
        keyListeners.add(listener);
    }

    public void addCanvasListener(CanvasListener listener) {
        canvasListeners.add(listener);
    }

    private static class Layer {
        final IDrawing drawing;
        final Pressure pressure;
        final PaletteProvider paletteProvider;

        Layer(IDrawing drawing, Pressure pressure, PaletteProvider paletteProvider) {
            this.drawing = drawing;
            this.pressure = pressure;
            this.paletteProvider = paletteProvider;
        }
    }

    /**
     * A mouse or wheel event; Ctrl, or Cmd, is both the multiple-selection and the menu-shortcut
     * key.
     */
    private class Event implements MouseWheelEvent {
        private final java.awt.event.MouseEvent e;

        Event(java.awt.event.MouseEvent e) {
            this.e = e;
        }

        public int getX() {
            return e.getX() + eventX;
        }

        public int getY() {
            return e.getY() + eventY;
        }

        public boolean isMultipleSelectionKey() {
            return e.isControlDown() || e.isMetaDown() && !javax.swing.SwingUtilities.isRightMouseButton(e);
        }

        public boolean isPopupTrigger() {
            return e.isPopupTrigger();
        }

        public boolean isLeftMouseButton() {
            return javax.swing.SwingUtilities.isLeftMouseButton(e);
        }

        public boolean isMiddleMouseButton() {
            return javax.swing.SwingUtilities.isMiddleMouseButton(e);
        }

        public boolean isAltKeyDown() {
            return e.isAltDown();
        }

        public boolean isShiftKeyDown() {
            return e.isShiftDown();
        }

        public boolean isMenuShortcutKeyDown() {
            return isMultipleSelectionKey();
        }

        public int getWheelRotation() {
            return e instanceof java.awt.event.MouseWheelEvent ? ((java.awt.event.MouseWheelEvent) e).getWheelRotation() : 0;
        }
    }

    private static class Key implements KeyEvent {
        private final java.awt.event.KeyEvent e;

        Key(java.awt.event.KeyEvent e) {
            this.e = e;
        }

        public int getKeyCode() {
            return e.getKeyCode();
        }
    }
}
