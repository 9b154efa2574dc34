// Stand-in for the S2S bid server: answers a BidRequest with a BidResult priced from the stand-in
// settings (with a creative for Smaato, platId "31"), and serves the win/loss notice URLs, the
// creative image and the trackers on a loopback HTTP server, keeping every request it gets.
package s2s;

import com.facebook.biddingkit.bidbean.BidMediaBean;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import bid.BidRequest;
import bid.BidResult;
import standin.StandIn;

public final class S2SBidServer {
    public interface Callback {
        void onBidResult(BidResult result);
    }

    /** The Smaato creative: BidMediaBean.MEDIA_TYPE_HTML or MEDIA_TYPE_IMAGE. */
    public static volatile int creativeType = BidMediaBean.MEDIA_TYPE_HTML;
    private static S2SBidServer instance;

    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private String base;

    public static synchronized S2SBidServer getInstance() {
        if (instance == null) {
            instance = new S2SBidServer();
        }
        return instance;
    }

    /** Paths and queries of the requests the server got (notices, trackers, creative), oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void bid(BidRequest request, Callback callback) {
        String base = start();
        double price = StandIn.noFill(request.getPlacementId()) ? 0 : StandIn.price;
        if (request.isS2s_return_floor_price() && price < request.getBidFloor()) {
            price = 0;
        }
        String id = UUID.randomUUID().toString();
        BidMediaBean creative = null;
        if ("31".equals(request.getPlatId())) {
            creative = new BidMediaBean()
                    .setMediaType(creativeType)
                    .setMediaContent("<html><body><a href=\"" + base + "/landing\">Ad</a></body></html>")
                    .setImgUrl(base + "/creative.png")
                    .setCtaUrl(base + "/landing")
                    .setImpressiontrackers(Collections.singletonList(base + "/imp?bid=" + id))
                    .setClicktrackers(Collections.singletonList(base + "/click?bid=" + id));
        }
        BidResult result = new BidResult(id, price, base + "/win?bid=" + id, base + "/loss?bid=" + id, creative);
        StandIn.load(request.getPlacementId(), () -> callback.onBidResult(result));
    }

    private synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                byte[] png = image();
                server.createContext("/", exchange -> {
                    String path = exchange.getRequestURI().toString();
                    received.add(path);
                    byte[] body = path.startsWith("/creative.png") ? png : new byte[0];
                    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                });
                server.start();
                base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
            } catch (Exception e) {
                throw new IllegalStateException("S2S bid server stand-in cannot start", e);
            }
        }
        return base;
    }

    /** A plain 320x50 placeholder banner: one solid shape. */
    private static byte[] image() throws Exception {
        BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillRect(0, 0, 320, 50);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
