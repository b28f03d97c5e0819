/*
 * Builds the pooled, retrying HttpClient that the parsers create for each fetch, and picks one
 * element out of a jsoup selection.
 */
package com.dravonor.data.other;

import com.arronlong.httpclientutil.builder.HCB;

import org.apache.http.client.HttpClient;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

final class ClientSupport
{
    public static HttpClient createHttpClient()throws Exception
    {
        HCB custom = HCB.custom().timeout(120000).pool(300, 30).retry(3);
        return custom.build();
    }

    /**
     * Uses only the first index passed. A null or empty selection gives null, and an out-of-range
     * index throws.
     */
    public static Element selectElement(Elements elements, int... index)
    {
        if (elements != null && elements.size() > 0)
        {
            if (index.length > 0)
                return elements.get(index[0]);
            return elements.get(0);
        }
        return null;
    }
}
