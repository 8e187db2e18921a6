package de.eq3.cbcs.server.core.vertx.keyserver;

import de.eq3.cbcs.server.core.vertx.dto.InclusionKeyServerRequestDTO;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.ServiceProperties;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.HttpClient;
import io.vertx.core.http.HttpClientOptions;
import io.vertx.core.http.HttpClientRequest;
import io.vertx.core.http.HttpClientResponse;
import io.vertx.core.json.JsonObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Sends inclusion data for a joining device to the key server gateway as JSON over HTTP and passes
 * each parsed reply to the observer given at construction.
 */
public class KeyServerOperation implements KeyServerInterfaceDefinition {

    static IEQ3Logger logger = EQ3LoggerFactory.getLogger(KeyServerOperation.class);

    private Vertx vertx;

    private Observer observer;

    public KeyServerOperation(Vertx vertx, Observer observer) {
        this.vertx = vertx;
        this.observer = observer;
    }

    @Override
    public void execute(String accessPointID, byte[] accessPointNonce, byte[] joiningDeviceID, byte[] joiningDeviceNonce, byte[] joiningDeviceMIC, byte[] networkKeyEncrypted, byte[] networkKeyMIC,
            int firmwareVersion, InclusionKeyServerRequestDTO requestDTO) {

        final JsonObject keyServerCommunicationObject = new JsonObject();
        keyServerCommunicationObject.put("accessPointID", accessPointID);
        // Byte arrays are sent as hex strings, because JSON has no binary type.
        keyServerCommunicationObject.put("accessPointNonce", ByteArrayUtils.getHexString(accessPointNonce));
        keyServerCommunicationObject.put("joiningDeviceID", ByteArrayUtils.getHexString(joiningDeviceID));
        keyServerCommunicationObject.put("joiningDeviceNonce", ByteArrayUtils.getHexString(joiningDeviceNonce));
        keyServerCommunicationObject.put("joiningDeviceMIC", ByteArrayUtils.getHexString(joiningDeviceMIC));
        keyServerCommunicationObject.put("networkKeyEncrypted", ByteArrayUtils.getHexString(networkKeyEncrypted));
        keyServerCommunicationObject.put("networkKeyMIC", ByteArrayUtils.getHexString(networkKeyMIC));
        keyServerCommunicationObject.put("joiningDeviceFirmwareVersion", firmwareVersion);

        HttpClientOptions clientOptions = new HttpClientOptions();
        // Each setting falls back to its default when the property is not set: SSL on, port 8443.
        clientOptions.setSsl(ServiceProperties.getBool("KeyServer.Gateway.SSL.Enabled", true));
        clientOptions.setDefaultHost(ServiceProperties.get("KeyServer.Gateway.URL", "keygateway.example"));
        clientOptions.setDefaultPort(ServiceProperties.getInt("KeyServer.Gateway.Port", 8443));

        final HttpClient httpClient = vertx.createHttpClient(clientOptions);

        try {
            // One handler per request, registered with the observer passed to the constructor. It
            // keeps the DTO of its own request, so a second execute before this reply changes
            // nothing that the reply reports.
            final ReplyHandler replyHandler = new ReplyHandler(observer, requestDTO);

            // The response callback closes the client and hands the whole body to the reply
            // handler once it has arrived.
            HttpClientRequest request = httpClient.post("/ccm/gateway", new Handler<HttpClientResponse>() {
                @Override
                public void handle(HttpClientResponse resp) {
                    resp.bodyHandler(new Handler<Buffer>() {
                        @Override
                        public void handle(Buffer body) {
                            httpClient.close();
                            replyHandler.handle(body);
                        }
                    });
                }
            });
            // A request that fails before a response arrives closes the client too.
            request.exceptionHandler(new Handler<Throwable>() {
                @Override
                public void handle(Throwable e) {
                    httpClient.close();
                }
            });

            Buffer writeBuffer = Buffer.buffer();
            writeBuffer.appendString(keyServerCommunicationObject.encode());

            // Chunked transfer lets the body be written without a Content-Length header.
            request.setChunked(true);
            request.write(writeBuffer);

            // send request
            request.end();
            logger.debug("AP {}: send data to Frontend Server (jdID {}) at {}:{}", accessPointID, ByteArrayUtils.getHexString(joiningDeviceID), clientOptions.getDefaultHost(),
                    clientOptions.getDefaultPort());
        } catch (RuntimeException e) {
            // Closed here only when building or sending the request throws; otherwise the reply
            // or the request failure closes it.
            httpClient.close();
            throw e;
        }
    }

    /**
     * Reply handler for receiving response from Keyserver/Gateway
     */
    class ReplyHandler extends Observable implements Handler<Buffer> {

        private final InclusionKeyServerRequestDTO requestDTO;

        public ReplyHandler(Observer observer, InclusionKeyServerRequestDTO requestDTO) {
            this.addObserver(observer);
            this.requestDTO = requestDTO;
        }

        /**
         * Called once with the whole response body; a body that is not a JSON object makes the
         * JsonObject constructor throw.
         */
        @Override
        public void handle(Buffer data) {

            logger.debug("AP {}: received response from Frontend Server (jdID {})", requestDTO.getAccessPointId(), ByteArrayUtils.getHexString(requestDTO.getJoiningDeviceSgtin()));

            JsonObject keyServerReply = new JsonObject(new String(data.getBytes()));

            KeyServerReplyAndInclusionDataContainer container = new KeyServerReplyAndInclusionDataContainer(keyServerReply, requestDTO);
            // Observable only notifies observers after setChanged, so without this call the reply
            // would be dropped silently.
            setChanged();
            this.notifyObservers(container);
        }
    }
}
