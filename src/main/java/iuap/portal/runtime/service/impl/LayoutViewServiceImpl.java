/*
 * Resolves a user's layouts by merging the public layouts with the user's private layouts from
 * ILayoutService. Default selection, the first-layout fallback and the conversion to SimpleLayout
 * all start from queryUserLayouts. The frame template URL is read from a system property.
 */
package iuap.portal.runtime.service.impl;

import iuap.portal.context.Platform;
import iuap.portal.entity.LayoutVO;
import iuap.portal.layout.SimpleLayout;
import iuap.portal.runtime.service.ILayoutViewService;
import iuap.portal.service.ILayoutService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class LayoutViewServiceImpl implements ILayoutViewService {

    @Autowired
    ILayoutService layoutService;
    @Override
    public String getFrameTemplateUrl(String userid) {
        // The value depends only on the platform property layout.navigation.template, so every
        // user gets the same URL.
        return Platform.get().getSystemProperty("layout.navigation.template");
    }

    @Override
    public LayoutVO[] queryUserLayouts(String userid) {
        //获取系统的公共layout
        LayoutVO[] publayouts = layoutService.queryPublicLayout();
        //获取根据用户，私有的 layout
        LayoutVO[] layouts = layoutService.queryUserPrivateLayout(userid);
        return merge(publayouts,layouts);
    }
    @Override
    public LayoutVO[] queryUserDefaultLayouts(String userid) {
        LayoutVO[] res = queryUserLayouts(userid);
        // Returns null when there are no layouts at all, but an empty array when layouts exist and
        // none is marked default.
        if(res != null && res.length > 0){
            List<LayoutVO> lst = new ArrayList<LayoutVO>(res.length);
            for(LayoutVO pl:res){
                // Only the exact string "Y" marks a default, so "y" or "yes" do not.
                if(StringUtils.isNotBlank(pl.getIsdefault()) && "Y".equals(pl.getIsdefault())){
                    lst.add(pl);
                }
            }
            return lst.toArray(new LayoutVO[0]);
        }
        return null;
    }
    @Override
    public LayoutVO queryUserDefaultLayout(String userid) {
        // If no layout is marked default, the first merged layout is returned instead, which is a
        // public one unless there are none or it was replaced by a private one.
        LayoutVO[] res = queryUserDefaultLayouts(userid);
        if(res != null && res.length >0 ){
            return res[0];
        }else{
            LayoutVO[] all = queryUserLayouts(userid);
            if(all != null && all.length >0 ){
                return all[0];
            }
            return null;
        }
    }
    @Override
    public SimpleLayout[] queryUserLayout(String userid) {
        LayoutVO[] layouts = queryUserLayouts(userid);
        if(layouts != null && layouts.length>0){
            // Returns null rather than an empty array when the user has no layouts.
            return trans(layouts);
        }
        return null;
    }
    private SimpleLayout[] trans(LayoutVO[] layouts) {
        // Seven fields are copied to each SimpleLayout, and parentid is not among them.
        List<SimpleLayout> res  = new ArrayList<SimpleLayout>(layouts.length);
        for(LayoutVO pl :layouts){
            SimpleLayout sl = new SimpleLayout();
            sl.setId(pl.getId());
            sl.setIsdefault(pl.getIsdefault());
            sl.setName(pl.getName());
            sl.setSystem(pl.getSystem());
            sl.setTemplateid(pl.getTemplateid());
            sl.setTenant(pl.getTenant());
            sl.setUserid(pl.getUserid());
            res.add(sl);
        }
        return res.toArray(new SimpleLayout[0]);
    }
    /**
     * 合并公共layout与私有layout，私有layout按parentid覆盖对应的公共layout
     * @param publayouts
     * @param layouts
     * @return
     */
    protected LayoutVO[] merge(LayoutVO[] publayouts, LayoutVO[] layouts) {
        // LinkedHashMap keeps insertion order, and replacing an existing key keeps its position.
        // Public layouts are keyed by id and private ones by parentid. With public A(id=1) and
        // B(id=2) and private P(parentid=2), the result is [A, P]. A private layout whose parentid
        // matches no public id is appended at the end. Of several private layouts with the same
        // parentid, only the last survives, and those with a null parentid also share one null
        // key.
        Map<String ,LayoutVO> maper = new LinkedHashMap<String, LayoutVO>();
        if(publayouts!=null)
        for( LayoutVO pl:publayouts ){
            maper.put(pl.getId(), pl);
        }
        if(layouts!=null)
        for( LayoutVO pl:layouts ){
            maper.put(pl.getParentid(),pl );
        }
        return maper.values().toArray(new LayoutVO[0]);
    }

}
