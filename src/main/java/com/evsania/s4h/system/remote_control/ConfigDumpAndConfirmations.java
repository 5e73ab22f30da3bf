/*
 * Holds fixed lists of remote-control features and turns a feature-to-value map into the ordered
 * key/value pairs that are reported.
 */
package com.evsania.s4h.system.remote_control;

import android.util.Pair;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class ConfigDumpAndConfirmations {

    /**
     * Neither of these features appears in FEATURES_SENT, so prepareConfigDump never emits them.
     */
    public static final List<RemoteControl.Feature> PASSWORD_ITEMS = Arrays.asList(
            RemoteControl.Feature.SUAP,
            RemoteControl.Feature.SAMP
    );

    private static final List<RemoteControl.Feature> FEATURES_SENT = Arrays.asList(
            RemoteControl.Feature.ALNO,
            RemoteControl.Feature.VMNO,
            RemoteControl.Feature.LANO,
            RemoteControl.Feature.MDFE,
            RemoteControl.Feature.NMFE,
            RemoteControl.Feature.NMTS,
            RemoteControl.Feature.DAAT,
            RemoteControl.Feature.DAPB,
            RemoteControl.Feature.TKFE,
            RemoteControl.Feature.TKFT,
            RemoteControl.Feature.LSFE,
            RemoteControl.Feature.LSFT,
            RemoteControl.Feature.MVFE,
            RemoteControl.Feature.NTFE,
            RemoteControl.Feature.VBFE,
            RemoteControl.Feature.ASFE,
            RemoteControl.Feature.ASUF);

    /**
     * Walks FEATURES_SENT in declaration order, pairs each feature's key() with its value from the
     * map, and drops features that are absent or map to null. Example: a map holding ALNO and SUAP
     * yields a single pair for ALNO, since SUAP is not in the list. An empty map yields an empty
     * list.
     */
    public static List<Pair<String, String>> prepareConfigDump(final Map<RemoteControl.Feature, String> configDump) {
        return Stream.of(ConfigDumpAndConfirmations.FEATURES_SENT)
                .map(feature -> Pair.create(feature.key(), configDump.get(feature)))
                .filter(pair -> pair.second != null)
                .collect(Collectors.toList());
    }
}
