/*
 * Writes tracking logs through LogUtil from AspectJ advice bound to the pointcuts declared at the
 * end: clicks, page opens and closes of activities and fragments, calls to methods marked
 * LoginAnnoTrace, and exceptions leaving any woven method. Click advice names the clicked View by
 * its resource entry name. Open and close advice use isOverriddenBelow to skip base-class
 * lifecycle join points that a page class overrides. Exception advice renders the trace with
 * obtainExceptionInfo and drops known Module enum lookups. Each around advice logs before calling
 * proceed.
 */
package com.evlato;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.zalmevel.teams.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * 通用埋点切面
 */

@Aspect
public class CommonTrackPointAspect {


    /**
     * 点击埋点
     */
    @Around("onClickPointcut()")
    public Object aroundJoinClickPoint(ProceedingJoinPoint joinPoint) throws Throwable {

        // target is null for join points without an instance, such as a static onClick, and the
        // class name then stays empty.
        Object target = joinPoint.getTarget();
        String declaringClassSourceLocation = joinPoint.getSourceLocation().toString();
        String className = "";
        if (target != null) {
            className = target.getClass().getName();
        }
        Object[] args = joinPoint.getArgs();
        // onClick matches any method of that name, so only calls whose first argument is a View
        // are logged; others, including no-argument ones, go straight to proceed.
        if (args.length >= 1) {
            Object value = args[0];
            if (value instanceof View) {
                View view = (View) value;
                int id = view.getId();
                // Ids of 0 or below, including View.NO_ID (-1), log 没有id instead.
                if (id > 0) {
                    try {
                        Resources r = view.getResources();
                        // Ids not defined as resources, such as ones from View.generateViewId,
                        // make getResourceEntryName throw, and the catch logs the number instead.
                        String idString = r.getResourceEntryName(id);
                        LogUtil.d(CommonTrackPointAspect.class.getSimpleName(), "点击：" + className + "\n\t" + declaringClassSourceLocation + "\n\t" + idString);
                    } catch (Exception e) {
                        LogUtil.d(CommonTrackPointAspect.class.getSimpleName(), "点击：" + className + "\n\t" + declaringClassSourceLocation + "\n\t" + "id=" + id );
                    }
                } else {
                    LogUtil.d(CommonTrackPointAspect.class.getSimpleName(), "点击：" + className + "\n\t" + declaringClassSourceLocation + "\n\t" + "没有id");
                }
            }
        }

        // The handler runs only here: its result (boolean for a menu-item onClick) goes back to
        // the caller, and anything it throws propagates unchanged.
        return joinPoint.proceed(); // 继续执行后面的代码
    }


    /**
     * 打开Activity埋点
     */
    @Around("(activityOnCreatePointcut() || loginActivityOnCreatePointcut() || fragmentOnCreatePointcut() || fragmentV4OnCreatePointcut())")
    public void aroundJoinPageOpenPoint(ProceedingJoinPoint joinPoint) throws Throwable {

        Object target = joinPoint.getTarget();
        // className is the runtime class, so a base-class join point reached through super still
        // logs the page subclass name.
        String className = target.getClass().getName();

        // The pointcuts also match the base classes' own onCreate, which is reached through
        // super.onCreate with the same target. Those join points are skipped only when the page
        // class overrides the method, so each page open is logged once.
        if ((!joinPoint.toString().contains("com.zalmevel.teams.activity.SwipeBaseActivity.onCreate") && !joinPoint.toString().contains("com.zalmevel.teams.activity.BaseActivity.onCreate")
                && !joinPoint.toString().contains("com.zalmevel.teams.fragment.BaseFragment.onCreate") && !joinPoint.toString().contains("com.zalmevel.teams.flowingdrawer.core.MenuFragment.onCreate")) || !isOverriddenBelow(joinPoint, target)) {
            // The string test reads joinPoint.toString(), which names the method's declaring type;
            // join points outside the four listed base classes log at once, without the reflection
            // in isOverriddenBelow.
            LogUtil.d(CommonTrackPointAspect.class.getSimpleName(), "打开页面：" + className);
        }
        joinPoint.proceed(); // 继续执行后面的代码
    }

    /**
     * 关闭Activity埋点
     */
    @Around("activityOnDestroyPointcut() || loginActivityOnDestroyPointcut() || fragmentOnDestroyPointcut() || fragmentV4OnDestroyPointcut()")
    public void aroundJoinPageClosePoint(ProceedingJoinPoint joinPoint) throws Throwable {

        Object target = joinPoint.getTarget();
        String className = target.getClass().getName();

        // Same filter as for page open, applied to onDestroy: a listed base class's onDestroy is
        // logged only when no class between it and the page overrides onDestroy.
        if ((!joinPoint.toString().contains("com.zalmevel.teams.activity.SwipeBaseActivity.onDestroy") && !joinPoint.toString().contains("com.zalmevel.teams.activity.BaseActivity.onDestroy")
                && !joinPoint.toString().contains("com.zalmevel.teams.fragment.BaseFragment.onDestroy") && !joinPoint.toString().contains("com.zalmevel.teams.flowingdrawer.core.MenuFragment.onDestroy")) || !isOverriddenBelow(joinPoint, target)) {
            LogUtil.d(CommonTrackPointAspect.class.getSimpleName(), "关闭页面：" + className);
        }

        joinPoint.proceed(); // 继续执行后面的代码
    }

    /**
     * 在进行登录的时候进行拦截
     */
    @Before("loginPointcut()")
    public void before(JoinPoint jp) {
        // Together with the around, after and after-returning advice below, each annotated call
        // logs up to four lines: @After runs whether the method returns or throws, @AfterReturning
        // only on a normal return.
        LogUtil.d(CommonTrackPointAspect.class.getSimpleName(), "@Before Login");
    }

    @Around("loginPointcut()")
    public void around(ProceedingJoinPoint joinPoint) throws Throwable {
        // 获取正在执行的方法的注解
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        // loginPointcut matches only method executions, so the signature is a MethodSignature, and
        // the annotation is visible here because LoginAnnoTrace is retained at run time.
        LoginAnnoTrace loginAnnoTrace = signature.getMethod().getAnnotation(LoginAnnoTrace.class);
        // value has no default, so every use of the annotation supplies it.
        String value = loginAnnoTrace.value();

        LogUtil.d(CommonTrackPointAspect.class.getSimpleName(), "@Around Login" + "-" + value);
        joinPoint.proceed(); // 继续执行后面的代码
    }

    @After("loginPointcut()")
    public void after(JoinPoint jp) {
        LogUtil.d(CommonTrackPointAspect.class.getSimpleName(), "@After Login");
    }

    /**
     * rvalue binds the returned value; the advice only logs that the call returned.
     */
    @AfterReturning(pointcut = "loginPointcut()", returning = "rvalue")
    public void afterReturning(JoinPoint jp, Object rvalue) {

        LogUtil.d(CommonTrackPointAspect.class.getSimpleName(), "@AfterReturning Login");
    }

    /**
     * Every method execution in woven code is covered, and the advice only observes: the exception
     * keeps propagating afterwards. One exception leaving three nested woven methods is logged
     * three times, once per frame.
     */
    @AfterThrowing(pointcut = "execution(* *(..))", throwing = "ex")
    public void doaction(Throwable ex) {
        String errString = obtainExceptionInfo(ex);
        // Matching is by substring over the whole trace: an enum lookup of kpi fails with "No enum
        // constant com.zalmevel.teams.model.Module.kpi" and is dropped, while a failed lookup of
        // any unlisted name is logged.
        if((!TextUtils.isEmpty(errString))&&(!errString.contains("No enum constant com.zalmevel.teams.model.Module.freeForm"))&&(!errString.contains("No enum constant com.zalmevel.teams.model.Module.kpi"))&&(!errString.contains("No enum constant com.zalmevel.teams.model.Module.crmReport"))&&(!errString.contains("No enum constant com.zalmevel.teams.model.Module.freeFolder"))&&(!errString.contains("No enum constant com.zalmevel.teams.model.Module.saleTarget"))&&(!errString.contains("No enum constant com.zalmevel.teams.model.Module.quote"))&&(!errString.contains("No enum constant com.zalmevel.teams.model.Module.sms"))&&(!errString.contains("No enum constant com.zalmevel.teams.model.Module.staffPosition"))&&(!errString.contains("No enum constant com.zalmevel.teams.model.Module.wechatEnterprise"))&&(!errString.contains("No enum constant com.zalmevel.teams.model.Module.salarybill"))&&(!errString.contains("No enum constant com.zalmevel.teams.model.Module.portals"))&&(!errString.contains("No enum constant com.zalmevel.teams.model.Module.signcontract"))){
            LogUtil.e(CommonTrackPointAspect.class.getSimpleName(), "目标方法中抛出的异常:" + errString);
        }
    }

    private String obtainExceptionInfo(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace writes the exception, its stack frames and any causes, so the filters
        // above also see text from causes.
        throwable.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    /**
     * Whether a class between the target's class and the join point's declaring type declares the same method.
     */
    private boolean isOverriddenBelow(JoinPoint joinPoint, Object target) {
        // Walks from the target's runtime class up through superclasses, stopping before the join
        // point's declaring type or at null; getDeclaredMethod matches only methods declared in
        // that exact class. Example: MainActivity extends BaseActivity and declares
        // onCreate(Bundle), so at BaseActivity.onCreate the first step finds it and returns true;
        // without that declaration the walk reaches BaseActivity, stops, and returns false.
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        for (Class<?> c = target.getClass(); c != null && c != signature.getDeclaringType(); c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(signature.getName(), signature.getParameterTypes());
                return true;
            } catch (NoSuchMethodException e) {
                // not declared here
            }
        }
        return false;
    }

    /**
     * 所有继承自{@link BaseActivity}的Activity中的onCreate()函数
     */
    @Pointcut("execution(* com.zalmevel.teams.activity.BaseActivity+.onCreate(..))")
    public void activityOnCreatePointcut() {
    }

    /**
     * 所有继承自{@link BaseActivity}的Activity中的onDestroy()函数
     */
    @Pointcut("execution(* com.zalmevel.teams.activity.BaseActivity+.onDestroy(..))")
    public void activityOnDestroyPointcut() {
    }

    /**
     * 所有Fragment的onCreate函数
     */
    @Pointcut("execution(* android.app.Fragment+.onCreate(..))")
    public void fragmentOnCreatePointcut() {
    }

    /**
     * 所有Fragment的onDestroy函数
     */
    @Pointcut("execution(* android.app.Fragment+.onDestroy(..))")
    public void fragmentOnDestroyPointcut() {
    }

    /**
     * 所有V4包下的Fragment的的onCreate函数
     */
    @Pointcut("execution(* android.support.v4.app.Fragment+.onCreate(..))")
    public void fragmentV4OnCreatePointcut() {
    }

    /**
     * 所有V4包下的Fragment的的onDestroy函数
     */
    @Pointcut("execution(* android.support.v4.app.Fragment+.onDestroy(..))")
    public void fragmentV4OnDestroyPointcut() {
    }

    /**
     * {@link BootandLoginActivity}中的onCreate()函数
     */
    @Pointcut("execution(* com.zalmevel.teams.activity.BootandLoginActivity.onCreate(..))")
    public void loginActivityOnCreatePointcut() {
    }

    /**
     * 所有继承自{@link BootandLoginActivity}的Activity中的onDestroy()函数
     */
    @Pointcut("execution(* com.zalmevel.teams.activity.BootandLoginActivity+.onDestroy(..))")
    public void loginActivityOnDestroyPointcut() {
    }

    /**
     * 使用了LoginAnnoTrace注解的方法 (不分返回参数类型，不分参数类型和数量）
     */
    @Pointcut("execution(@com.evlato.LoginAnnoTrace * *(..))")
    public void loginPointcut() {

    }

    /**
     * Matches any method named onClick with any parameters, including menu or dialog handlers, not
     * only View.OnClickListener.
     */
    @Pointcut("execution(* onClick(..))")
    public void onClickPointcut() {

    }
}
