/*
 * Base persisted entity that adds timestamp, delete-flag, system and tenant fields, mapped by
 * @Column to the ts, dr, system and tenant columns.
 */
package iuap.portal.entity;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.util.Date;

public class BaseVO extends BaseEntity {
    private static final long serialVersionUID = 1L;
    /**时间戳*/
    @Column(name="ts")
	private Date ts;
    /**删除标志*/
    @Column(name="dr")
    private Integer dr;
    /**租户标识 如system_id*/
    @Column(name="system")
    private String system;
    /**
     * 租户标识，如租户Id
     */
    @Column(name="tenant")
    private String tenant;
    
    public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getTenant() {
		return tenant;
	}

	public void setTenant(String tenant) {
		this.tenant = tenant;
	}

	/**
	 * Returns the same fixed meta name for this class and for any subclass that does not override
	 * it.
	 */
	@Override
	public String getMetaDefinedName() {
		
		return "User";
	}

	/**
	 * The namespace is the runtime class's fully qualified name, so each subclass reports its own
	 * name.
	 */
	@Override
	public String getNamespace() {
		
		return this.getClass().getName();
	}

	public Date getTs() {
		return ts;
	}

	public Integer getDr() {
		return dr;
	}

	public void setTs(Date ts) {
		this.ts = ts;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}

}
