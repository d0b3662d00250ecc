/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.format;

public interface CPFormatFactory {
    CPFormat createDateFormat();

    CPFormat createDateTimeFormat();
}
