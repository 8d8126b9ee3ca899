package contants;

public class DekkhoConstant {

    // Placeholders: the partner's real Brightcove account and policy key are not part of this
    // library. A host build sets its own.
    public static final String BRIGHT_COVE_PLAYER_ID = "dekkho-account-id";
    public static final String BRIGHT_COVE_POLICY_KEY = "dekkho-policy-key";

    /**
     * The quoted T is matched as a letter; the pattern has no zone and no fraction.
     */
    public static final String SERVICE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
}
