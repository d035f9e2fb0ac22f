import com.pridaria.messaging.https.ContextAdapterFactory;
import com.pridaria.messaging.https.IContextAdapter;
import com.pridaria.messaging.util.CfxParser;
import com.pridaria.messaging.util.ConParams;
import com.pridaria.messaging.util.ConfigElement;
import com.pridaria.messaging.util.UrlElement;
import com.pridaria.util.jmx.impl.IGaugeNode;
import com.pridaria.util.jmx.impl.StatisticEvent;
import com.pridaria.util.jmx.impl.gauges.Counter;

import java.security.PrivateKey;
import java.util.Arrays;

/**
 * What a caller does with the library: reads connection parameters from an
 * XML config, merges two counter gauges and builds a TLS client context.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // connection parameters from a <url> element
        ConfigElement config = new CfxParser().parseContent(
                "<config><url value=\"tcp:http://localhost:8080/cgi/app\" protocol=\"http\" secure=\"false\">"
                + "<param name=\"timeout\" value=\"30\"/></url></config>");
        ConParams params = new ConParams();
        params.setUrl((UrlElement) config.getElements().get(0));
        System.out.println("host " + params.msHost + ", port " + params.miPort + ", script " + params.msScript
                + ", app " + params.msApp + ", http " + params.mbUseHttp
                + ", timeout " + params.getOptionalParameter("timeout", "none"));

        // two counters merged into a third, which adds the "#total" row
        Counter web = new Counter();
        Counter batch = new Counter();
        web.apply(new StatisticEvent(StatisticEvent.Kind.STATISTIC, "requests", "get", null, 3L, "index"));
        web.apply(new StatisticEvent(StatisticEvent.Kind.STATISTIC, "requests", "post", null, 1L, "form"));
        batch.apply(new StatisticEvent(StatisticEvent.Kind.STATISTIC, "requests", "get", null, 2L, "report"));
        Counter all = new Counter();
        all.apply(web);
        all.apply(batch);
        for (IGaugeNode node : all.getNodes()) {
            System.out.println(Arrays.toString(node.getRowValues()));
        }

        // a TLS client context that trusts the JDK's cacerts
        IContextAdapter adapter = ContextAdapterFactory.createContextAdapter(null, 0, (PrivateKey) null, null);
        System.out.println("cipher suites supported: " + adapter.getSocketFactory().getSupportedCipherSuites().length);
    }
}
