/*
 * Plain data holder pairing an integer id with three string values, all public and set once by the
 * constructor; toString renders every field as name=value pairs inside parentheses for logging.
 */
package com.pridalio.android.optimaldomain.model;

public class DomainGroup {
    public int domain_group_id;
    public String group_value;
    public String db_type_value;
    public String target_domain_value;

    public DomainGroup(int domain_group_id, String group_value, String db_type_value, String target_domain_value) {
        this.domain_group_id = domain_group_id;
        this.group_value = group_value;
        this.db_type_value = db_type_value;
        this.target_domain_value = target_domain_value;
    }

    @Override
    public String toString() {
        // Null strings print as "null" through concatenation instead of throwing.
        String result = "(" +
                "domain_group_id=" + domain_group_id + ", " +
                "group_value=" + group_value + ", " +
                "db_type_value=" + db_type_value + ", " +
                "target_domain_value=" + target_domain_value + ")";
        return result;
    }

}
