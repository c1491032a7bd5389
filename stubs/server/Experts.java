// Online-experts area of the stand-in backend (job titles, experts of a job, an expert's record),
// from data/experts-jobs.txt and data/experts-experts.txt, in the forms the app splits:
// - ap_JobsTitles_Req -> ap_JobsTitles_Res {ap_Jobs_Titles_Res: "code,title,groupId,groupTitle" rows
//   joined by "&"} (JobsFragment);
// - ap_experts_req (a job code) -> ap_experts_res {Expert_Res: "id#name#description#online#title#stars"
//   records joined by "&", or "no_data"} (JobsFragment, ActicityTravelsRecylce);
// - ap_Expert_info_Req (an expert id) -> ap_Expert_info_Res {ap_Expert_info_ResData: "&"-joined
//   name, job title, address, description, years, permit, satisfaction, telegram, instagram, mobile,
//   code, or "no_data"} (Activity_Expert reads every field but the job title; code is the photo's name).
// Activity_Expert's ap_stations_report is answered by the Payments area.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Both expert handlers split each experts-experts.txt line on "|" (f[0] the expert id, f[1] the
 * job code). jobTitle finds the title by matching the first comma field of experts-jobs.txt, so a
 * job code with no title answers "no_data". When several lines share an expert id, the last one
 * wins.
 */
public final class Experts {

    private Experts() {
    }

    public static void register(Backend backend) {
        backend.on("ap_JobsTitles_Req", (client, data) -> {
            client.sendEvent("ap_JobsTitles_Res", reply("ap_Jobs_Titles_Res",
                    String.join("&", backend.store().lines("experts-jobs.txt"))));
        });
        backend.on("ap_experts_req", (client, data) -> {
            String title = jobTitle(backend, String.valueOf(data));
            StringBuilder experts = new StringBuilder();
            for (String line : backend.store().lines("experts-experts.txt")) {
                String[] f = line.split("\\|");
                if (title != null && f[1].equals(data)) {
                    experts.append(experts.length() == 0 ? "" : "&").append(String.join("#",
                            f[0], f[2], f[4], f[7], title, f[8]));
                }
            }
            client.sendEvent("ap_experts_res", reply("Expert_Res", experts.length() == 0 ? "no_data" : experts.toString()));
        });
        backend.on("ap_Expert_info_Req", (client, data) -> {
            String record = "no_data";
            for (String line : backend.store().lines("experts-experts.txt")) {
                String[] f = line.split("\\|");
                if (f[0].equals(data)) {
                    record = String.join("&", f[2], jobTitle(backend, f[1]), f[3], f[4], f[5], f[6], f[8],
                            f[9], f[10], f[11], f[0]);
                }
            }
            client.sendEvent("ap_Expert_info_Res", reply("ap_Expert_info_ResData", record));
        });
    }

    private static String jobTitle(Backend backend, String code) throws Exception {
        for (String job : backend.store().lines("experts-jobs.txt")) {
            String[] f = job.split(",");
            if (f[0].equals(code)) {
                return f[1];
            }
        }
        return null;
    }

    private static Map<String, Object> reply(String field, String value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(field, value);
        return reply;
    }
}
