// Stand-in for the licence check of the paid Aspose.Words library: there is no licence here, so it
// always refuses.
package com.aspose.words;

import java.io.InputStream;

public class License {

    public void setLicense(InputStream stream) throws Exception {
        throw new IllegalStateException("Aspose licence stand-in: no licence is accepted");
    }
}
