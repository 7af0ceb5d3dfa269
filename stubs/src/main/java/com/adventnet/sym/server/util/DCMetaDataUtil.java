// Stand-in for the host's customer meta data: a customer's meta file (client-data/<customer id>/customer-meta.json
// under server.home) holds the time each named meta was last updated and the time the file was generated.
package com.adventnet.sym.server.util;

import com.manageengine.service.MeAgentServerConstants;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.json.JSONObject;

public class DCMetaDataUtil {

    public DCMetaDataUtil() {
    }

    public void addOrUpdateCustomerMeta(String metaName, Long customerId) {
        JSONObject meta = read(customerId);
        meta.put(metaName, System.currentTimeMillis());
        write(customerId, meta);
    }

    public void generateCustomerMetaData(Long customerId) {
        JSONObject meta = read(customerId);
        meta.put("generated_time", System.currentTimeMillis());
        write(customerId, meta);
    }

    private static Path file(Long customerId) {
        return Paths.get(MeAgentServerConstants.getFullClientDataDirByTargetId(customerId), "customer-meta.json");
    }

    private static JSONObject read(Long customerId) {
        try {
            Path file = file(customerId);
            return Files.exists(file) ? new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)) : new JSONObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Long customerId, JSONObject meta) {
        try {
            Path file = file(customerId);
            Files.createDirectories(file.getParent());
            Files.write(file, meta.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
