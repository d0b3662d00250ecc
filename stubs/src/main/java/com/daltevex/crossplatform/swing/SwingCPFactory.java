/* Stand-in for the unavailable framework library: the Swing platform, holding only the members this project calls. */
package com.daltevex.crossplatform.swing;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPTimer;
import com.daltevex.crossplatform.CPTimerListener;
import com.daltevex.format.CPFormat;
import com.daltevex.format.CPFormatFactory;
import com.daltevex.igraphics.CPColor;

import javax.swing.JComponent;
import javax.swing.Timer;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.Format;
import java.util.Date;

/**
 * The Swing platform: timers on the event thread, java.text formats.
 */
public class SwingCPFactory implements CPFactory<JComponent, FontMetrics, Image, Color> {
    public boolean isAssignableFrom(Class<?> superType, Class<?> type) {
        return superType.isAssignableFrom(type);
    }

    public CPFormatFactory getFormatFactory() {
        return new CPFormatFactory() {
            public CPFormat createDateFormat() {
                return new SwingCPFormat(DateFormat.getDateInstance());
            }

            public CPFormat createDateTimeFormat() {
                return new SwingCPFormat(DateFormat.getDateTimeInstance());
            }
        };
    }

    public CPColor<Color> createColor(int red, int green, int blue) {
        return new SwingCPColor(new Color(red, green, blue));
    }

    public CPColor<Color> createColor(int red, int green, int blue, int alpha) {
        return new SwingCPColor(new Color(red, green, blue, alpha));
    }

    public CPColor<Color> getGray() {
        return createColor(128, 128, 128);
    }

    public CPTimer createTimer(int delayMillis) {
        final Timer timer = new Timer(delayMillis, null);
        timer.setRepeats(false);
        return new CPTimer() {
            public void addTimerListener(final CPTimerListener listener) {
                timer.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        listener.timerTriggered();
                    }
                });
            }

            public void restart() {
                timer.restart();
            }
        };
    }

    public static class SwingCPColor implements CPColor<Color> {
        private final Color color;

        public SwingCPColor(Color color) {
            this.color = color;
        }

        public Color getNativeColor() {
            return color;
        }
    }

    /**
     * A java.text format; a date format also takes a number of milliseconds since 1970.
     */
    public static class SwingCPFormat implements CPFormat {
        private final Format format;

        public SwingCPFormat(Format format) {
            this.format = format;
        }

        public String format(Object value, boolean flag) {
            if (format instanceof DateFormat && value instanceof Number) {
                value = new Date(((Number) value).longValue());
            }
            return format.format(value);
        }
    }
}
