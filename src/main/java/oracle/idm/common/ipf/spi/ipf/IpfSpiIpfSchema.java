/*
 * Builds the fixed status and history schema and hands it to Schema. The constructor passes a
 * one-element list, the list statusAttrs builds and the history attribute name. statusAttrs adds
 * exactly one AttributeSchema for each of the sixteen AttributeSchema.Id values. The flag and date
 * helpers hold the settings shared by the boolean and date attributes.
 */
package oracle.idm.common.ipf.spi.ipf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.idm.common.ipf.api.schema.AttributeSchema;
import oracle.idm.common.ipf.api.schema.AttributeSchema.Id;
import oracle.idm.common.ipf.api.schema.AttributeSchema.LockedReason;
import oracle.idm.common.ipf.api.schema.BooleanAttributeSchema;
import oracle.idm.common.ipf.api.schema.DateAttributeSchema;
import oracle.idm.common.ipf.api.schema.LockedReasonAttributeSchema;
import oracle.idm.common.ipf.api.schema.LongAttributeSchema;
import oracle.idm.common.ipf.api.schema.Schema;
import oracle.idm.common.ipf.api.vo.UserInfo;

/**
 * The identity store schema of the user status and password history, shared by both SPIs.
 *
 * Lock attributes are written under USER_INFO_STATUS_LOCK, the others under USER_INFO_STATUS.
 * Flags are stored as TRUE or FALSE, dates as UTC generalized time to the second, counts and
 * times as decimal text and the lock reason by its name.
 */
public class IpfSpiIpfSchema extends Schema {

    /**
     * The Z is quoted, so the pattern writes a literal Z after the fourteen digits rather than a
     * zone offset.
     */
    private static final String DATE_FORMAT = "yyyyMMddHHmmss'Z'";

    public IpfSpiIpfSchema() {
        super(Arrays.asList("orclUserPwdStatus"), statusAttrs(), "orclUserPwdHistory");
    }

    private static List<AttributeSchema> statusAttrs() {
        int status = UserInfo.USER_INFO_STATUS;
        int lock = UserInfo.USER_INFO_STATUS_LOCK;

        // Keys are lower-case enum names; for example, TOO_MANY_LOGIN_ATTEMPTS is keyed as
        // "too_many_login_attempts".
        Map<String, LockedReason> lockedReasons = new HashMap<String, LockedReason>();
        for (LockedReason reason : LockedReason.values()) {
            lockedReasons.put(reason.toString().toLowerCase(), reason);
        }

        List<AttributeSchema> attrs = new ArrayList<AttributeSchema>();
        // Only LOCKED_FLAG, LOCKED_REASON, LOCKED_DATE and LOCKOUT_TIME take the lock mask; the
        // other twelve take the status mask. The account defaults to enabled, while every other
        // flag defaults to false.
        attrs.add(flag(status, Id.ENABLED_FLAG, "orclUserEnabled", true));
        attrs.add(flag(lock, Id.LOCKED_FLAG, "orclUserLocked", false));
        attrs.add(new LockedReasonAttributeSchema(lock, Id.LOCKED_REASON, "orclUserLockedReason", LockedReason.NONE, lockedReasons));
        attrs.add(date(lock, Id.LOCKED_DATE, "orclUserLockedDate"));
        // Counts and the lockout time default to 0 and pass no values map.
        attrs.add(new LongAttributeSchema(lock, Id.LOCKOUT_TIME, "orclUserLockoutTime", 0L, null));
        attrs.add(new LongAttributeSchema(status, Id.LOGIN_TRY_COUNT, "orclUserLoginTryCount", 0L, null));
        attrs.add(date(status, Id.PW_CHANGE_DATE, "orclUserPwdChangeDate"));
        attrs.add(date(status, Id.LAST_SUCCESSFUL_LOGIN_DATE, "orclUserLastSuccessfulLogin"));
        attrs.add(date(status, Id.LAST_FAILED_LOGIN_DATE, "orclUserLastFailedLogin"));
        attrs.add(flag(status, Id.PW_MUST_CHANGE_FLAG, "orclUserPwdMustChange", false));
        attrs.add(flag(status, Id.PW_CANT_CHANGE_FLAG, "orclUserPwdCantChange", false));
        attrs.add(flag(status, Id.PW_NEVER_EXPIRES_FLAG, "orclUserPwdNeverExpires", false));
        attrs.add(date(status, Id.PW_EXPIRE_DATE, "orclUserPwdExpireDate"));
        attrs.add(date(status, Id.PW_WARN_DATE, "orclUserPwdWarnDate"));
        attrs.add(new LongAttributeSchema(status, Id.PW_RESET_TRY_COUNT, "orclUserPwdResetTryCount", 0L, null));
        attrs.add(flag(status, Id.PW_GENERATED_FLAG, "orclUserPwdGenerated", false));
        return attrs;
    }

    private static AttributeSchema flag(int mask, Id id, String name, boolean defaultValue) {
        // Every flag is written as "TRUE" or "FALSE"; BooleanAttributeSchema marks it values-only,
        // so only these two texts are read back, in any case.
        return new BooleanAttributeSchema(mask, id, name, defaultValue, "TRUE", "FALSE");
    }

    private static AttributeSchema date(int mask, Id id, String name) {
        // Dates have no default and all share DATE_FORMAT.
        return new DateAttributeSchema(mask, id, name, null, DATE_FORMAT);
    }
}
