/*
 * Reads themes and user theme preferences through BaseService queries scoped by the CTX_SQL()
 * clause, and writes preferences through baseDAO. The query methods log PortalServiceException and
 * return null instead of throwing it, so callers see a failure and an absence alike as null.
 * setDefault upserts the user's preference row and then refreshes ThemeCachManager's cache entry.
 * queryUserTheme resolves a theme straight from the database and skips the cache.
 */
package iuap.portal.theme.service.impl;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.persistence.bs.dao.DAOException;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.BaseService;
import iuap.portal.service.IService;
import iuap.portal.theme.cach.ThemeCachManager;
import iuap.portal.theme.service.IPortalThemeService;
import iuap.portal.theme.vo.ThemePreferenceVO;
import iuap.portal.theme.vo.ThemeVO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("portalThemeService")
public class PortalThemeServiceImpl extends BaseService implements IPortalThemeService , IService {


    @Autowired
    ThemeCachManager themeCach;

    @Override
    public ThemeVO[] queryAll(){
        List<ThemeVO> list = null;
        try {
            list = this.queryByClause(" where 1=1  and " +  CTX_SQL() + " " ,ThemeVO.class);
        } catch (PortalServiceException e) {
            log.error(e.getMessage(),e);
        }
        // A failed query leaves list null, and null is returned. Otherwise the list becomes an
        // array, which may be empty.
        if(list != null){
            return list.toArray(new ThemeVO[0]);
        }
        return null;
    }


    @Override
    public ThemeVO queryDefault() {
        // Several rows may be flagged 'Y'; ordering by ts descending returns the most recently
        // stamped one.
        String sql = "select * from pt_themes where isdefault='Y' and " + CTX_SQL() + "  order by ts desc";
        List<ThemeVO> list = null;
        try {
            list = this.queryByClause(sql,ThemeVO.class);
        } catch (PortalServiceException e) {
            log.error(e.getMessage(),e);
        }
        if(list != null && list.size()> 0){
            return list.get(0);
        }
        return null;
    }

    @Override
    public void setDefault(String themeid,String userid) throws PortalServiceException{
        // 设置用户偏好
        ThemePreferenceVO tpv=queryUserPersonalTheme(userid);
        // isExist chooses update for an existing row and insert for a new one.
        boolean isExist=true;
        if(tpv==null)
        {
            tpv=new ThemePreferenceVO();
            isExist=false;
        }
        // Tenant and system come from the current invocation context, which ties the row to the
        // caller's tenant and system.
        tpv.setUserid(userid);
        tpv.setTenant(InvocationInfoProxy.getTenantid());
        tpv.setSystem(InvocationInfoProxy.getSysid());
        tpv.setThemeid(themeid);
        // The else covers only the next try block, so the cache refresh after it runs for both
        // update and insert. It runs only if the write threw nothing.
        if(isExist)
        {
            try {
                baseDAO.update(tpv);
            } catch (DAOException e) {
                log.error(e.getMessage(), e);
                // Wrapping the DAO error means callers handle only PortalServiceException.
                throw new PortalServiceException(e.getMessage(), e);
            }
        }
        else
            try {
                baseDAO.insert(tpv);
            } catch (DAOException e) {
                log.error(e.getMessage(), e);
                throw new PortalServiceException(e.getMessage(), e);
            }
            //更新偏好缓存
            themeCach.updatePersonalThemeCach(userid,tpv);
    }

    @Override
    public ThemeVO queryById(String id) {
        try {
            return this.queryById(id,ThemeVO.class);
        } catch (PortalServiceException e) {
            log.error(e.getMessage(),e);
            return null;
        }

    }

    @Override
    public ThemePreferenceVO queryUserPersonalTheme(String userid){
        // userid is bound as a parameter, and if several rows match, the first one returned is
        // used.
        String sql="select * from pt_theme_preference where userid= ? and " + CTX_SQL();
        List<ThemePreferenceVO> list = null;
        try {
            list = this.queryByClause(sql,ThemePreferenceVO.class,userid);
        } catch (PortalServiceException e) {
            log.error(e.getMessage(),e);
        }
        if(list != null && list.size()> 0){
            return list.get(0);
        }
        return null;
    }

    /**
     * Uses the same order as ThemeCachManager.getUserTheme, queried directly: the preference, then
     * the first theme flagged "Y", then the first theme, and otherwise null.
     */
    @Override
    public String queryUserTheme(String userid) {
        ThemePreferenceVO tpv=queryUserPersonalTheme(userid);
        if(tpv!=null)
            return tpv.getThemeid();
        ThemeVO[] thv=queryAll();
        if(thv!=null && thv.length>0)
        {
            for(ThemeVO t:thv)
            {
                if(t.getIsdefault().equals("Y"))
                {
                    return t.getId();
                }
            }
            return thv[0].getId();
        }
        return null;
    }
}
