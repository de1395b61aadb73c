package com.bririfen.gowcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Os controles na tela como o jogador os usa: abertos pelo lançador, tocados e desenhados. */
@RunWith(RobolectricTestRunner.class)
public class ControlesViewTest {

  private GameActivity jogo;
  private ControlesView v;
  private float dp, w, h;
  // Visual atual (0 clássico, 1 cristal, 2 minimalista): decide onde ficam as linhas do menu.
  private int visual = 1;

  // Abre a tela de jogo ("Jogar") ou a prévia ("Controles na tela") pelo lançador.
  private void abrir(String botao) throws Exception {
    LauncherActivity l = Apoio.lancador();
    Apoio.tocar(l, Tr.t(botao));
    jogo = Apoio.proxima(l, GameActivity.class);
    ViewGroup raiz = (ViewGroup) ((ViewGroup) jogo.findViewById(android.R.id.content)).getChildAt(0);
    for (int i = 0; i < raiz.getChildCount(); i++)
      if (raiz.getChildAt(i) instanceof ControlesView) v = (ControlesView) raiz.getChildAt(i);
    assertNotNull(v);
    w = v.getWidth();
    h = v.getHeight();
    assertTrue(w > 0 && h > 0);
    float d = jogo.getResources().getDisplayMetrics().density;
    dp = d * Math.min(1f, h / d / 420f);
    desenhar();
  }

  // Roda o onDraw sobre fundo preto (é ele que grava os retângulos do menu).
  private Bitmap desenhar() {
    Bitmap b = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.BLACK);
    v.draw(c);
    return b;
  }

  private void evento(int acao, float x, float y) {
    MotionEvent e = MotionEvent.obtain(0, 0, acao, x, y, 0);
    v.dispatchTouchEvent(e);
    e.recycle();
  }

  // Dois dedos, ids 0 e 1; a ação já leva o índice do dedo que cai ou sai.
  private void evento(int acao, float[] a, float[] b) {
    MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
    MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
    pp[1].id = 1;
    pc[0].x = a[0];
    pc[0].y = a[1];
    pc[1].x = b[0];
    pc[1].y = b[1];
    MotionEvent e = MotionEvent.obtain(0, 0, acao, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    v.dispatchTouchEvent(e);
    e.recycle();
  }

  private void tocar(float x, float y) {
    evento(MotionEvent.ACTION_DOWN, x, y);
    evento(MotionEvent.ACTION_UP, x, y);
    desenhar();
  }

  // Centro de um controle pelas âncoras (0 esquerda/topo, 1 centro, 2 direita/baixo) e dx/dy em dp.
  private float[] centro(int ax, int ay, float dx, float dy) {
    return new float[] {ax == 0 ? dx * dp : ax == 1 ? w / 2 + dx * dp : w - dx * dp,
        ay == 0 ? dy * dp : h - dy * dp};
  }

  private RectF caixa() {
    float cw = Math.min(w * .62f, dp * 460), ch = Math.min(h * .86f, dp * 360);
    return new RectF((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
  }

  private void abrirMenu() {
    tocar(w / 2, 30 * dp);
  }

  // Toca a linha i do menu; lado -1 no canto esquerdo, 1 no direito, 0 no meio.
  private void linha(int i, int lado) {
    RectF c = caixa();
    float topo = visual == 0 ? c.top + 24 * dp : c.top + 12 * dp;
    float passo = (c.height() - (visual == 0 ? 48 : 24) * dp) / 10;
    float x = lado < 0 ? c.left + 8 * dp : lado > 0 ? c.right - 8 * dp : c.centerX();
    tocar(x, topo + passo * (i + .5f));
  }

  private void linha(int i, int lado, int vezes) {
    for (int k = 0; k < vezes; k++) linha(i, lado);
  }

  private SharedPreferences prefs() {
    return jogo.getSharedPreferences("controles", Context.MODE_PRIVATE);
  }

  private static void lancador(Intent it) {
    assertNotNull("não voltou ao lançador", it);
    assertEquals(LauncherActivity.class.getName(), it.getComponent().getClassName());
  }

  // O que o motor recebeu depois das primeiras n linhas do log.
  private static List<String> depois(int n) throws Exception {
    List<String> l = Apoio.log();
    return l.subList(n, l.size());
  }

  private static String ultimo(List<String> l, String comeco) {
    String u = null;
    for (String s : l) if (s.startsWith(comeco)) u = s;
    assertNotNull("sem \"" + comeco + "\" em " + l, u);
    return u;
  }

  private static int botoes(String pad) {
    return Integer.parseInt(pad.split(" ")[1]);
  }

  private void arrastar(float[] de, float dx, float dy) {
    evento(MotionEvent.ACTION_DOWN, de[0], de[1]);
    evento(MotionEvent.ACTION_MOVE, de[0] + dx * dp, de[1] + dy * dp);
    evento(MotionEvent.ACTION_UP, de[0] + dx * dp, de[1] + dy * dp);
    desenhar();
  }

  // Luminância média num quadrado de lado 2r+1 em volta do ponto.
  private static float brilho(Bitmap b, float[] p, int r) {
    float s = 0;
    for (int y = -r; y <= r; y++)
      for (int x = -r; x <= r; x++) {
        int c = b.getPixel((int) p[0] + x, (int) p[1] + y);
        s += .299f * Color.red(c) + .587f * Color.green(c) + .114f * Color.blue(c);
      }
    return s / ((2 * r + 1) * (2 * r + 1));
  }

  @Test
  public void menuAjustaOpacidadeTamanhoZonaMortaEVibracao() throws Exception {
    abrir("Controles na tela");
    abrirMenu();
    linha(1, 1); // 80% + 10%
    assertEquals(.9f, prefs().getFloat("opacidade", 0), .001f);
    linha(1, 1, 2); // o teto é 100%
    assertEquals(1f, prefs().getFloat("opacidade", 0), .001f);
    linha(1, -1, 9); // o piso é 20%
    assertEquals(.2f, prefs().getFloat("opacidade", 0), .001f);
    linha(2, 1);
    linha(2, -1, 2);
    assertEquals(.9f, prefs().getFloat("tamanho", 0), .001f);
    linha(3, 1); // 10% em passos de 5%
    assertEquals(.15f, prefs().getFloat("zona_morta", 0), 0f);
    linha(3, 1, 4); // até o teto de 30%
    assertEquals(.30f, prefs().getFloat("zona_morta", 0), 0f);
    linha(3, -1, 7);
    assertEquals(0f, prefs().getFloat("zona_morta", 1), 0f);
    linha(4, 0);
    assertFalse(prefs().getBoolean("vibrar", true));

    // Fora da caixa fecha o menu: o mesmo ponto da linha não ajusta mais nada.
    tocar(caixa().left / 2, h / 2);
    linha(1, 1);
    assertEquals(.2f, prefs().getFloat("opacidade", 0), .001f);
  }

  @Test
  public void controlesEscondidosNaoApertamMasOMenuAindaAbre() throws Exception {
    abrir("Jogar");
    float[] cruz = centro(2, 2, 100, 62);
    abrirMenu();
    linha(6, 0); // Esconder controles (e fecha o menu)
    assertTrue(prefs().getBoolean("escondidos", false));
    Bitmap b = desenhar(); // só o menu continua na tela
    assertEquals(0f, brilho(b, cruz, 3), 0f);
    assertTrue(brilho(b, centro(1, 0, 0, 30), 3) > 5);
    int n = Apoio.log().size();
    evento(MotionEvent.ACTION_DOWN, cruz[0], cruz[1]);
    List<String> novos = depois(n);
    assertEquals(0, botoes(ultimo(novos, "pad ")) & ControlesView.CRUZ);
    ultimo(novos, "touch 1 "); // virou toque na tela
    evento(MotionEvent.ACTION_UP, cruz[0], cruz[1]);

    abrirMenu();
    linha(6, 0); // Mostrar controles
    assertFalse(prefs().getBoolean("escondidos", true));
    n = Apoio.log().size();
    evento(MotionEvent.ACTION_DOWN, cruz[0], cruz[1]);
    assertEquals(ControlesView.CRUZ, botoes(ultimo(depois(n), "pad ")) & ControlesView.CRUZ);
  }

  @Test
  public void posicoesOriginaisVoltamSoPosicaoETamanhoESairVaiAoLancador() throws Exception {
    RuntimeEnvironment.getApplication().getSharedPreferences("controles", Context.MODE_PRIVATE).edit()
        .putFloat("v2.cru.x", 150).putFloat("v2.cru.y", 200).putFloat("v2.esq.x", 90)
        .putFloat("tamanho", 1.3f).putFloat("opacidade", .5f).putFloat("zona_morta", .2f)
        .putBoolean("vibrar", false).commit();
    abrir("Controles na tela");
    abrirMenu();
    linha(8, 0);
    SharedPreferences p = prefs();
    assertEquals(100f, p.getFloat("v2.cru.x", 0), 0f);
    assertEquals(62f, p.getFloat("v2.cru.y", 0), 0f);
    assertEquals(122f, p.getFloat("v2.esq.x", 0), 0f);
    assertEquals(1f, p.getFloat("tamanho", 0), .001f);
    assertEquals(.5f, p.getFloat("opacidade", 0), .001f);
    assertEquals(.2f, p.getFloat("zona_morta", 0), .001f);
    assertFalse(p.getBoolean("vibrar", true));

    linha(9, 0); // Sair do jogo
    lancador(shadowOf(jogo).getNextStartedActivity());
    assertTrue(jogo.isFinishing());
  }

  @Test
  public void toqueNoControleVaiComoBotaoEForaDelesComoToqueNaTela() throws Exception {
    abrir("Jogar");
    float[] cruz = centro(2, 2, 100, 62);
    int n = Apoio.log().size();
    evento(MotionEvent.ACTION_DOWN, cruz[0], cruz[1]);
    assertEquals("pad " + ControlesView.CRUZ + " 128 128 128 128 0", ultimo(depois(n), "pad "));
    evento(MotionEvent.ACTION_UP, cruz[0], cruz[1]);
    assertEquals("pad 0 128 128 128 128 0", ultimo(depois(n), "pad "));

    // Fora dos controles: coordenadas 0~1 do quadro do jogo (o maior 1,7647:1 centrado).
    float x = 100 * dp, y = 200 * dp, jw = Math.min(w, h * 1.7647059f), jh = jw / 1.7647059f;
    n = Apoio.log().size();
    evento(MotionEvent.ACTION_DOWN, x, y);
    String[] t = ultimo(depois(n), "touch ").split(" ");
    assertEquals("1", t[1]);
    assertEquals((x - (w - jw) / 2) / jw, Float.parseFloat(t[2]), .0011f);
    assertEquals((y - (h - jh) / 2) / jh, Float.parseFloat(t[3]), .0011f);
    evento(MotionEvent.ACTION_UP, x, y);
    assertEquals("touch 0 0.000 0.000", ultimo(depois(n), "touch "));

    // Com a cruz presa, outro dedo abre o menu: a cruz solta, e o jogo não a recebe mais apertada.
    float[] menu = centro(1, 0, 0, 30);
    evento(MotionEvent.ACTION_DOWN, cruz[0], cruz[1]);
    evento(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cruz, menu);
    evento(MotionEvent.ACTION_POINTER_UP, cruz, menu);
    evento(MotionEvent.ACTION_UP, menu[0], menu[1]);
    assertEquals("pad 0 128 128 128 128 0", ultimo(Apoio.log(), "pad "));
  }

  @Test
  public void mudarPosicoesArrastaDesfazEVoltarReabreOMenu() throws Exception {
    abrir("Controles na tela");
    float[] cruz = centro(2, 2, 100, 62);
    abrirMenu();
    linha(7, 0); // Mudar posições
    arrastar(cruz, -20, -30);
    assertEquals(120f, prefs().getFloat("v2.cru.x", 0), .01f);
    assertEquals(92f, prefs().getFloat("v2.cru.y", 0), .01f);

    // Desfazer, logo à direita do Voltar, abaixo da faixa.
    Paint t = new Paint(Paint.ANTI_ALIAS_FLAG);
    t.setTypeface(DesenhoAero.SISTEMA);
    t.setTextSize(14 * dp);
    float lv = t.measureText("\u2039  " + Tr.t("Voltar")) + 40 * dp;
    float ld = t.measureText(Tr.t("Desfazer")) + 40 * dp;
    tocar(w / 2 - (lv + 12 * dp + ld) / 2 + lv + 12 * dp + ld / 2, 122 * dp);
    assertEquals(100f, prefs().getFloat("v2.cru.x", 0), .01f);
    assertEquals(62f, prefs().getFloat("v2.cru.y", 0), .01f);

    arrastar(cruz, 0, -40);
    jogo.onBackPressed(); // sai da edição, guarda e reabre o menu
    assertEquals(102f, prefs().getFloat("v2.cru.y", 0), .01f);
    desenhar();
    linha(1, 1); // com o menu aberto a linha ajusta a opacidade
    assertEquals(.9f, prefs().getFloat("opacidade", 0), .001f);
    jogo.onBackPressed(); // fecha o menu e fica
    assertNull(shadowOf(jogo).getNextStartedActivity());
    jogo.onBackPressed(); // na prévia, sem painel, sai
    lancador(shadowOf(jogo).getNextStartedActivity());
  }

  @Test
  public void cadaVisualDesenhaOsControlesEOApertadoFicaMaisClaro() throws Exception {
    abrir("Controles na tela");
    // Triângulo, analógico, direcional, L3, L2, start e menu (a cruz fica sob o "Voltar ao lançador").
    float[] tri = centro(2, 2, 100, 182);
    float[][] alvos = {tri, centro(0, 2, 122, 104), centro(0, 0, 66, 96), centro(0, 2, 122, 208),
        centro(0, 0, 152, 54), centro(1, 0, 70, 30), centro(1, 0, 0, 30)};
    String[] ids = {"minimalista", "classico", "cristal"}; // depois do cristal da primeira vez
    Bitmap antes = desenhar();
    for (String id : ids) {
      abrirMenu();
      linha(5, 0); // Visual
      assertEquals(id, prefs().getString("visual", ""));
      visual = id.equals("classico") ? 0 : id.equals("cristal") ? 1 : 2;
      linha(0, 0); // Continuar
      Bitmap b = desenhar(); // sobre preto: o que não for desenhado fica com brilho 0
      assertFalse(id + " desenhou igual ao visual anterior", b.sameAs(antes));
      antes = b;
      for (float[] c : alvos) assertTrue(id + " sem o controle em " + c[0] + "," + c[1], brilho(b, c, 3) > 5);
      int r = Math.round(15 * dp); // metade do raio do botão
      evento(MotionEvent.ACTION_DOWN, tri[0], tri[1]);
      float preso = brilho(desenhar(), tri, r);
      evento(MotionEvent.ACTION_UP, tri[0], tri[1]);
      float solto = brilho(desenhar(), tri, r);
      assertTrue(id + ": apertado " + preso + ", solto " + solto, preso > solto * 1.2f);
    }
  }
}
