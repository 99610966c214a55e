/*
 * Wraps one TemplateBean.Template reference, set in the constructor and returned unchanged by
 * getTemplate.
 */
package app.model;

import com.prisario.photoeditor.entity.TemplateBean;

public class TemplateHolder {
  private TemplateBean.Template template;

  public TemplateHolder(TemplateBean.Template template) {
    this.template = template;
  }

  public TemplateBean.Template getTemplate() { return this.template; }
}
