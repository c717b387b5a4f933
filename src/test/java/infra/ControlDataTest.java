/*
 * Builds experiment control data with a nested config and checks that it survives an ADAPTER
 * encode followed by decode. It also checks that newBuilder().build() gives an equal copy. Both
 * checks rely on ControlData's value equality.
 */
package infra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The experiment SDK's control data survives encode/decode and newBuilder. */
public class ControlDataTest {
    @Test
    public void roundTrips() throws Exception {
        ControlData data = new ControlData.ControlDataBuilder().setRefreshDuration(30).setEnableReport(true)
                .setReportInfra(ReportInfra.REPORT_INFRA_UNSPECIFIED)
                .setAttaInfraConfig(new AttaInfraConfig.AttaInfraConfigBuilder().setAttaId("a").build()).build();
        assertEquals(data, ControlData.ADAPTER.decode(ControlData.ADAPTER.encode(data)));
        assertEquals(data, data.newBuilder().build());
    }
}
