/*
 * Draws on-screen gamepad controls over the game, tracks each finger on them, and turns what is
 * held into a 16-bit button mask plus four stick axes. After each ordinary touch event, enviar
 * sends that state through Saida.controles. A touch that lands on no control is reported through
 * Saida.toque, in 0 to 1 coordinates of a centered game frame. The menu control opens a settings
 * panel, and one of its rows starts an edit mode where controls are dragged; both store their
 * results in SharedPreferences through gravar. Each Controle keeps its own anchored position,
 * owning finger, pressed state and cached bitmaps, which redesenhar rebuilds whenever the size or
 * the visual changes.
 */
package com.bririfen.gowcollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Os controles que ficam por cima do jogo.
 *
 * <p>O que cada controle faz não fica aqui: o estado junto vai para a {@link Saida}.
 * A view desenha os controles, acompanha os dedos e guarda onde cada coisa está.</p>
 */
final class ControlesView extends View {

  /**
   * Para onde os controles mandam o que está acontecendo.
   */
  interface Saida {
    /** Estado dos botões e dos analógicos (0-255). */
    void controles(int botoes, int esqX, int esqY, int dirX, int dirY);

    /** O dedo tocou a tela fora dos controles (coordenadas 0~1 do quadro do jogo). */
    void toque(boolean pressionado, float x, float y);

    /** Pediu para sair do jogo. */
    void sair();
  }

  /**
   * The type decides how a control is drawn, how large its hit area is and how mover reads its
   * finger; MENU is still drawn while the controls are hidden and ignores tamanho.
   */
  private enum Tipo { BOTAO, MINI, DIRECIONAL, ANALOGICO, MENU }

  /**
   * Together with the constants below these take bits 0 to 15, one bit each, so enviar can OR any
   * combination into the mask without collisions.
   */
  static final int CRUZ = 1 << 14, QUADRADO = 1 << 15, TRIANGULO = 1 << 12, CIRCULO = 1 << 13;
  static final int R1 = 1 << 11, L1 = 1 << 10, R2 = 1 << 9, L2 = 1 << 8;
  // Os quatro do direcional.
  static final int DIREITA = 32, BAIXO = 64, CIMA = 16, ESQUERDA = 128;
  static final int SELECT = 1 << 0, START = 1 << 3;
  static final int L3 = 1 << 1, R3 = 1 << 2;

  /**
   * Receives the mask, the axes, taps on the empty screen and the exit request.
   */
  private final Saida saida;

  /**
   * The order matters: apertar and editar scan from the end, so later entries take priority there,
   * botaoEm scans from the start, and antesDeEditar stores pairs by index.
   */
  private final List<Controle> controles = new ArrayList<>();

  /**
   * Holds the settings and every control position under keys built from LAYOUT and the control id.
   */
  private final SharedPreferences prefs;

  /**
   * The user scale; the menu keeps it between 0.6 and 1.5, and it multiplies every radius except
   * the menu's.
   */
  private float tamanho = 1f;
  /**
   * The menu keeps it between 0.2 and 1; onDraw turns it into a paint alpha, so 0.80 gives 204.
   */
  private float opacidade = 0.80f;
  // Zona morta do analógico, em fração do raio do movimento.
  private float zonaMorta = 0.10f;
  /**
   * Checked by tique before any vibration.
   */
  private boolean vibrar = true;
  /**
   * An index into VISUAIS and VISUAIS_ID: 0 draws with Desenho and Arte, 1 with DesenhoAero, 2
   * with DesenhoMinimal.
   */
  private int visual;
  /**
   * The user's persisted choice; autoEscondidos hides the controls separately and is never saved.
   */
  private boolean escondidos;
  // Prefixo das chaves das posições gravadas.
  private static final String LAYOUT = "v2.";
  /**
   * May be null when the service is missing, and tique checks for that.
   */
  private final Vibrator vibrador;

  // Nomes dos visuais; nas preferências se grava o id de mesma posição.
  private static final String[] VISUAIS = {
      Tr.t("Cl\u00e1ssico"), Tr.t("Cristal"), Tr.t("Minimalista") };
  /**
   * The ids written to preferences; ler maps an unknown id to index 0 because indexOf returns -1.
   */
  private static final String[] VISUAIS_ID = { "classico", "cristal", "minimalista" };

  /** Mostra o botão de voltar ao lançador. Não é gravado. */
  private boolean previa;

  /**
   * The one-shot vibration length in milliseconds, used only below API 29.
   */
  private static final int VIBRAR_CURTO = 12;

  /**
   * While set, onTouchEvent passes only ACTION_DOWN to tocarMenu and swallows every other event.
   */
  private boolean menuAberto;

  // As linhas do menu como foram desenhadas, para o toque acertar a mesma área.
  private final RectF[] itens = new RectF[10];
  // No visual cristal, o ponto que separa o lado do "-" do lado do "+" em cada ajuste.
  private final float[] meioAjuste = new float[10];

  /**
   * Filled by botoesEdicao on each frame in edit mode, so editar hit-tests exactly what was drawn.
   */
  private final RectF btVoltar = new RectF(), btDesfazer = new RectF();

  // A fração da altura ocupada pelos controles no topo central, avisada só quando muda.
  private float topoLivre = -1f;

  /**
   * The raw display density; dp derives from it in onSizeChanged.
   */
  private final float densidade;

  // Densidade efetiva, limitada pela altura da tela.
  private float dp;
  /**
   * One paint for every bitmap draw; onDraw sets its alpha per control just before drawing.
   */
  private final Paint colar = new Paint(Paint.FILTER_BITMAP_FLAG);

  // O dedo que tocou fora dos controles.
  private int dedoTela = -1;

  /**
   * Set only on frames where the pill is drawn and emptied otherwise, so onTouchEvent's contains
   * test cannot match a pill that is not shown.
   */
  private final RectF btLancador = new RectF();

  // Modo de posicionar controles.
  private boolean editando;
  /**
   * The control that the edit-mode finger holds; arrastoX and arrastoY keep the finger's offset
   * from its center so the control does not jump under the finger.
   */
  private Controle arrastado;
  private float arrastoX, arrastoY;
  // Posições antes de começar a edição, para o Desfazer.
  private float[] antesDeEditar;

  /**
   * The last mask sent by enviar, read through botoes().
   */
  private int botoes;

  /**
   * Builds the fixed set of controls and loads the settings; no bitmaps exist until onSizeChanged
   * calls redesenhar, and onDraw skips any control whose bitmaps are still null.
   */
  ControlesView(Context context, Saida saida) {
    super(context);
    this.saida = saida;
    this.densidade = context.getResources().getDisplayMetrics().density;
    this.dp = densidade;
    prefs = context.getSharedPreferences("controles", Context.MODE_PRIVATE);
    vibrador = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    // The arguments are id, type, bits, icon, color, seal, label, left side, anchors, default dp
    // position and base radius in dp; with both anchors at 2, cross sits 100dp from the right edge
    // and 62dp above the bottom.
    controles.add(new Controle("cru", Tipo.BOTAO, CRUZ, 3, Desenho.AZUL, "cru", null, false, 2, 2, 100, 62, 30));
    controles.add(new Controle("qua", Tipo.BOTAO, QUADRADO, 0, Desenho.VERMELHO, "qua", null, false, 2, 2, 160, 122, 30));
    controles.add(new Controle("tri", Tipo.BOTAO, TRIANGULO, 1, Desenho.VERMELHO, "tri", null, false, 2, 2, 100, 182, 30));
    controles.add(new Controle("cir", Tipo.BOTAO, CIRCULO, 2, 0xFFD42A4C, "cir", null, false, 2, 2, 40, 122, 30));
    controles.add(new Controle("l1", Tipo.BOTAO, L1, 4, 0xFFD42A4C, "L1", null, false, 2, 2, 178, 236, 24));
    controles.add(new Controle("r2", Tipo.BOTAO, R2, 6, Desenho.ROXO, "R2", null, false, 2, 2, 112, 262, 24));
    controles.add(new Controle("r1", Tipo.BOTAO, R1, 5, 0xFFD42A4C, "R1", null, false, 2, 2, 46, 240, 24));
    // A double tap on the stick sends the same bit as its mini button.
    controles.add(new Controle("dir", Tipo.ANALOGICO, R3, 0, 0, null, "Rolar", false, 2, 2, 262, 82, 56));
    // The mini button shares R3 with the right stick, so enviar ORs the same bit from either one.
    controles.add(new Controle("r3", Tipo.MINI, R3, 0, 0, null, "R3", false, 2, 2, 318, 150, 15));

    // esquerdo=true sends this stick's axes to lx and ly in enviar; ax=0 and ay=2 measure its
    // position from the bottom-left corner.
    controles.add(new Controle("esq", Tipo.ANALOGICO, L3, 0, 0, null, "Mover", true, 0, 2, 122, 104, 74));
    controles.add(new Controle("l3", Tipo.MINI, L3, 0, 0, null, "L3", true, 0, 2, 122, 208, 15));
    // Its bits are 0 because enviar builds the four direction bits from braco instead.
    controles.add(new Controle("dpad", Tipo.DIRECIONAL, 0, 0, 0, null, null, true, 0, 0, 66, 96, 44));
    controles.add(new Controle("l2", Tipo.BOTAO, L2, 7, Desenho.CINZA, "L2", null, true, 0, 0, 152, 54, 22));

    // ax=1 measures from the horizontal center, so -70 and 70 put select and start 70dp to either
    // side of it, 30dp from the top.
    controles.add(new Controle("sel", Tipo.BOTAO, SELECT, 8, Desenho.CINZA, null, null, true, 1, 0, -70, 30, 18));
    controles.add(new Controle("sta", Tipo.BOTAO, START, 9, Desenho.CINZA, null, null, false, 1, 0, 70, 30, 18));

    // Added last, so the reverse scans in apertar and editar reach the menu before any other
    // control.
    controles.add(new Controle("menu", Tipo.MENU, 0, 0, 0, null, null, false, 1, 0, 0, 30, 22));

    // Replaces the default positions with any saved ones.
    ler();
  }

  /**
   * The dead zone as a fraction of stick travel, between 0 and 0.30.
   */
  float zonaMorta() {
    return zonaMorta;
  }

  /**
   * Every value is read with a default, so a fresh install gets the constructor positions, size 1
   * and 80% opacity.
   */
  private void ler() {
    tamanho = prefs.getFloat("tamanho", 1f);
    opacidade = prefs.getFloat("opacidade", 0.80f);
    vibrar = prefs.getBoolean("vibrar", true);
    // Clamped to the same 0 to 0.30 range the menu allows, whatever was stored.
    zonaMorta = Math.max(0f, Math.min(0.30f, prefs.getFloat("zona_morta", 0.10f)));
    escondidos = prefs.getBoolean("escondidos", false);
    // The default id is "cristal"; an unknown id turns into 0 through max.
    visual = Math.max(0, Arrays.asList(VISUAIS_ID).indexOf(prefs.getString("visual", "cristal")));
    // Na primeira leitura desta versão o visual volta ao cristal e os controles aparecem.
    if (!prefs.getBoolean("v3", false)) {
      // Index 1 is the cristal visual in VISUAIS_ID.
      visual = 1;
      escondidos = false;
      // Writing the flag makes this reset happen only once per install.
      prefs.edit().putBoolean("v3", true).putString("visual", "cristal")
          .putBoolean("escondidos", false).apply();
    }
    // A control with no saved key falls back to its default dx0 and dy0.
    for (Controle c : controles) {
      c.dx = prefs.getFloat(LAYOUT + c.id + ".x", c.dx0);
      c.dy = prefs.getFloat(LAYOUT + c.id + ".y", c.dy0);
    }
  }

  /**
   * Writes every setting and every control position in one editor; apply stores them without
   * blocking the caller.
   */
  private void gravar() {
    SharedPreferences.Editor e = prefs.edit();
    e.putFloat("tamanho", tamanho).putFloat("opacidade", opacidade).putBoolean("vibrar", vibrar)
        .putFloat("zona_morta", zonaMorta).putBoolean("escondidos", escondidos)
        .putString("visual", VISUAIS_ID[visual]);
    // The menu's position is stored too, because edit mode can drag it.
    for (Controle c : controles) e.putFloat(LAYOUT + c.id + ".x", c.dx).putFloat(LAYOUT + c.id + ".y", c.dy);
    e.apply();
  }

  // Os bitmaps de cada controle são refeitos quando muda o tamanho ou o visual.
  private void redesenhar() {
    // Each desenhar recycles the old bitmaps and builds new ones from the current dp, tamanho and
    // visual.
    for (Controle c : controles) c.desenhar();
    invalidate();
  }

  /**
   * With density 3 and a height of 900 px (300dp), dp becomes 3 × 300/420, about 2.14; screens
   * 420dp or taller keep the full density.
   */
  @Override
  protected void onSizeChanged(int w, int h, int ow, int oh) {
    // Em telas baixas os controles encolhem junto com a altura.
    if (h > 0) dp = densidade * Math.min(1f, h / densidade / 420f);
    // Bitmaps are built only for a real size, never for a zero-sized view.
    if (w > 0 && h > 0) redesenhar();
  }

  // Escondidos enquanto um controle físico estiver em uso, até o próximo toque na tela.
  private boolean autoEscondidos;

  /**
   * Called when a physical controller is used: it releases every held touch control, which also
   * sends a neutral state, and hides the overlay; later calls do nothing until a touch clears the
   * flag.
   */
  void controleFisico() {
    if (!autoEscondidos) {
      autoEscondidos = true;
      soltarTudo();
      invalidate();
    }
  }

  /**
   * Visible only when neither the user setting nor the automatic hiding applies.
   */
  private boolean visiveis() {
    return !escondidos && !autoEscondidos;
  }

  /**
   * Draws each control's bitmaps at its anchored center, then the edit outlines, banner and
   * buttons, the launcher pill and the menu, and finally measures the free top area.
   */
  @Override
  protected void onDraw(Canvas c) {
    int alfa = (int) (opacidade * 255);
    for (Controle k : controles) {
      // When hidden, only the menu is drawn, and edit mode overrides hiding so every control can
      // be dragged.
      if (k.tipo != Tipo.MENU && !visiveis() && !editando) continue;
      // The menu never drops below alpha 170, so it stays visible even at 20% opacity (alpha 51).
      colar.setAlpha(k.tipo == Tipo.MENU ? Math.max(alfa, 170) : alfa);

      float x = k.cx(), y = k.cy();
      switch (k.tipo) {
        case DIRECIONAL:
          // A null base means redesenhar has not run yet.
          if (k.base == null) break;
          centro(c, k.base, x, y);
          // braco bits 1, 2, 4 and 8 each pick one arm bitmap to draw over the base, so a diagonal
          // such as 3 draws two arms.
          for (int ra = 0; ra < 4; ra++)
            if ((k.braco & (1 << ra)) != 0) centro(c, k.bracos[ra], x, y);
          break;
        case ANALOGICO:
          if (k.base == null) break;
          centro(c, k.base, x, y);
          // The knob moves by kx and ky times 0.55 of the radius, the same travel mover uses, so
          // the knob stops at the edge of that travel.
          float r = k.raio() * .55f;
          centro(c, k.dedo >= 0 ? k.preso : k.solto, x + k.kx * r, y + k.ky * r);
          break;
        default:
          Bitmap b = k.apertado ? k.preso : k.solto;
          if (b != null) centro(c, b, x, y);
      }

      // Contorno tracejado de cada controle no modo de edição.
      if (editando && k.tipo != Tipo.MENU) {
        // A dashed circle slightly larger than the control marks each draggable item.
        Paint m = new Paint(Paint.ANTI_ALIAS_FLAG);
        m.setStyle(Paint.Style.STROKE);
        m.setStrokeWidth(dp * 1.5f);
        m.setColor(0xAAFF8A30);
        m.setPathEffect(new DashPathEffect(new float[] {6 * dp, 4 * dp}, 0));
        c.drawCircle(x, y, k.raio() * 1.08f, m);
      }
    }

    if (editando) {
      // The classic visual writes the word out, and the other visuals show the Ω sign.
      faixa(c, Tr.t(visual != 0 ? "Arraste os controles  \u00b7  toque no \u03a9 para terminar"
              : "Arraste os controles  \u00b7  toque no \u00f4mega para terminar"));
      botoesEdicao(c);
    }
    // The launcher pill appears only in preview mode with neither edit mode nor the menu active.
    if (previa && !editando && !menuAberto) botaoLancador(c);
    else btLancador.setEmpty();
    if (menuAberto) painel(c);

    // Runs after every frame, because the positions, size and visibility may all have changed.
    avisarTopoLivre();
  }

  // Mede até onde descem os controles do terço central de cima e avisa a GameActivity.
  private void avisarTopoLivre() {
    // Nothing can be measured before the view has a size.
    float w = getWidth(), h = getHeight();
    if (w <= 0 || h <= 0) return;
    float fundo = 0;
    for (Controle k : controles) {
      if (k.tipo != Tipo.MENU && !visiveis() && !editando) continue;
      float r = k.raio() * (k.tipo == Tipo.BOTAO ? 1.1f : 1f);
      float x = k.cx(), y = k.cy();
      // A control counts only if its circle reaches within 26% of the width of the center line and
      // its top edge lies above 45% of the height; buttons use 1.1 times their radius.
      if (Math.abs(x - w / 2) > w * .26f + r || y - r > h * .45f) continue;
      fundo = Math.max(fundo, y + r);
    }
    // As a fraction of height: a lowest bottom edge at 216 px on a 1080 px screen gives 0.2, and
    // no qualifying control gives 0.
    float livre = fundo / h;
    // Changes under 0.002 are dropped, so GameActivity is not called on every frame.
    if (Math.abs(livre - topoLivre) < .002f) return;
    topoLivre = livre;
    GameActivity.topoLivreTrofeu(livre);
  }

  /**
   * Centers the bitmap on x and y using the shared alpha paint.
   */
  private void centro(Canvas c, Bitmap b, float x, float y) {
    c.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight() / 2f, colar);
  }

  // A legenda com as instruções do modo de edição.
  private void faixa(Canvas c, String txt) {
    // The cristal and minimalist visuals draw a gradient pill behind the text, and the classic
    // visual draws glowing text through Arte.
    if (visual != 0) {
      Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
      texto.setTypeface(DesenhoAero.SISTEMA);
      texto.setTextSize(dp * 13f);
      texto.setTextAlign(Paint.Align.CENTER);
      // The pill is the text width plus 36dp, 34dp tall and centered 74dp from the top;
      // botoesEdicao places its buttons under this height.
      float lg = texto.measureText(txt) + dp * 36;
      float cx = getWidth() / 2f, cy = dp * 74;
      RectF faixa = new RectF(cx - lg / 2f, cy - dp * 17, cx + lg / 2f, cy + dp * 17);
      Paint corpo = new Paint(Paint.ANTI_ALIAS_FLAG);
      corpo.setShader(new LinearGradient(0, faixa.top, 0, faixa.bottom,
          visual == 2 ? 0xE0303236 : 0xE0304662,
          visual == 2 ? 0xF0101113 : 0xF00C1420, Shader.TileMode.CLAMP));
      c.drawRoundRect(faixa, faixa.height() / 2, faixa.height() / 2, corpo);
      Paint traco = new Paint(Paint.ANTI_ALIAS_FLAG);
      traco.setStyle(Paint.Style.STROKE);
      traco.setStrokeWidth(dp * 1);
      traco.setColor(0x59FFFFFF);
      c.drawRoundRect(faixa, faixa.height() / 2, faixa.height() / 2, traco);
      texto.setColor(0xFFF7FAFF);
      // Moving the baseline down by 0.36 of the text size centers the glyphs roughly on cy.
      c.drawText(txt, cx, cy + texto.getTextSize() * .36f, texto);
      return;
    }
    Paint t = new Paint(Paint.ANTI_ALIAS_FLAG);
    t.setColor(Arte.OURO_CLARO);
    t.setShadowLayer(dp * 8, 0, 0, Arte.BRASA);
    Arte.texto(c, txt, getWidth() / 2f, dp * 74, dp * 13, t, true);
  }

  // --- menu -------------------------------------------------------------------------

  // Os textos do menu; os três espaços separam o nome do valor.
  private String[] textosMenu() {
    // Ten rows in the order tocarMenu's cases expect; rows 1 to 3 are the adjustable ones, and the
    // itens and meioAjuste arrays have exactly ten slots.
    return new String[] {
        Tr.t("Continuar"), Tr.t("Opacidade   ") + Math.round(opacidade * 100) + "%",
        Tr.t("Tamanho   ") + Math.round(tamanho * 100) + "%",
        Tr.t("Zona morta   ") + Math.round(zonaMorta * 100) + "%",
        Tr.t("Vibra\u00e7\u00e3o   ") + Tr.t(vibrar ? "ligada" : "desligada"),
        Tr.t("Visual   ") + VISUAIS[visual],
        Tr.t(escondidos ? "Mostrar controles" : "Esconder controles"),
        Tr.t("Mudar posi\u00e7\u00f5es"), Tr.t("Posi\u00e7\u00f5es originais"),
        Tr.t("Sair do jogo")};
  }

  /**
   * At most 62% of the width or 460dp wide, and 86% of the height or 360dp tall, centered; drawing
   * and tocarMenu both call this, so the touch box matches the drawn box.
   */
  private RectF caixaMenu() {
    float w = Math.min(getWidth() * .62f, dp * 460);
    float h = Math.min(getHeight() * .86f, dp * 360);
    return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2,
        (getWidth() + w) / 2, (getHeight() + h) / 2);
  }

  // O menu no visual clássico: caixa de pedra com frisos e borda dourada.
  private void painel(Canvas c) {
    // This classic branch runs only for visual 0.
    if (visual != 0) {
      painelCristal(c);
      return;
    }
    Paint vi = new Paint();
    vi.setColor(0xA0000000);
    c.drawRect(0, 0, getWidth(), getHeight(), vi);

    RectF caixa = caixaMenu();
    Paint fundo = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    Arte.pedra(fundo, caixa.centerX(), caixa.centerY(), caixa.width() / 2);
    c.drawRoundRect(caixa, 6 * dp, 6 * dp, fundo);
    Paint sombra = new Paint(Paint.ANTI_ALIAS_FLAG);
    sombra.setShader(new LinearGradient(0, caixa.top, 0, caixa.bottom,
        new int[] {0x66000000, 0x10000000, 0x88000000}, null, Shader.TileMode.CLAMP));
    c.drawRoundRect(caixa, 6 * dp, 6 * dp, sombra);

    // Sem a imagem do friso, duas faixas douradas no lugar.
    float friso = 14 * dp;
    // Arte.friso may be null, in which case two gold stripes take its place.
    if (Arte.friso != null) {
      Paint pf = new Paint(Paint.FILTER_BITMAP_FLAG);
      BitmapShader bs = new BitmapShader(Arte.friso, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
      Matrix m = new Matrix();
      // The tile is scaled so its height equals the 14dp frieze, then repeated across and clamped
      // down.
      float esc = friso / Arte.friso.getHeight();
      m.setScale(esc, esc);
      m.postTranslate(caixa.left, caixa.top);
      bs.setLocalMatrix(m);
      pf.setShader(bs);
      c.drawRect(caixa.left, caixa.top, caixa.right, caixa.top + friso, pf);
      // The same matrix is moved down by the box height minus the frieze, to reuse the tile for
      // the bottom band.
      m.postTranslate(0, caixa.height() - friso);
      bs.setLocalMatrix(m);
      c.drawRect(caixa.left, caixa.bottom - friso, caixa.right, caixa.bottom, pf);
    } else {
      Paint faixas = new Paint(Paint.ANTI_ALIAS_FLAG);
      faixas.setShader(Arte.ouroLinear(caixa.left, 0, caixa.right, 0));
      c.drawRect(caixa.left, caixa.top + friso * .35f, caixa.right, caixa.top + friso * .6f, faixas);
      c.drawRect(caixa.left, caixa.bottom - friso * .6f, caixa.right, caixa.bottom - friso * .35f, faixas);
    }
    Paint borda = new Paint(Paint.ANTI_ALIAS_FLAG);
    borda.setStyle(Paint.Style.STROKE);
    borda.setStrokeWidth(2 * dp);
    borda.setShader(Arte.ouroLinear(caixa.left, caixa.top, caixa.right, caixa.bottom));
    c.drawRoundRect(caixa, 6 * dp, 6 * dp, borda);

    String[] t = textosMenu();

    float topo = caixa.top + friso + 10 * dp;
    // The rows share the height left between the friezes: a 360dp box gives (360 − 28 − 20)/10 =
    // 31.2dp per row, and the font becomes min(15, 13.1) = 13.1dp.
    float passo = (caixa.height() - friso * 2 - 20 * dp) / t.length;
    // A fonte acompanha o passo das linhas, sem passar de 15dp.
    float alt = Math.min(15 * dp, passo * .42f);
    for (int i = 0; i < t.length; i++) {
      float top = topo + i * passo;
      // Stored so that tocarMenu hit-tests the same rows that were drawn.
      itens[i] = new RectF(caixa.left, top, caixa.right, top + passo);
      // As linhas de ajuste ganham "-" e "+" nas pontas.
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      boolean ajuste = i >= 1 && i <= 3;
      // The last row (exit) gets its own color, and the first row a warmer glow.
      p.setColor(i == t.length - 1 ? 0xFFE0A08A : Arte.OURO_CLARO);
      p.setShadowLayer(dp * 6, 0, 0, i == 0 ? Arte.BRASA : 0xAA7A2A0A);
      // In classic the "-" and "+" are only decoration; tocarMenu splits each row at the box
      // center.
      Arte.texto(c, ajuste ? "-   " + t[i] + "   +" : t[i],
          caixa.centerX(), top + passo / 2 + alt / 2, alt, p, true);
    }
  }

  // O menu nos visuais cristal e minimalista: pílula escura com brilho, nome à
  // esquerda e valor à direita em cada linha.
  private void painelCristal(Canvas c) {
    // Dims the whole game before drawing the menu box.
    Paint vi = new Paint();
    vi.setColor(0x8C000000);
    c.drawRect(0, 0, getWidth(), getHeight(), vi);

    RectF caixa = caixaMenu();
    float raio = 22 * dp;
    Paint sombra = new Paint(Paint.ANTI_ALIAS_FLAG);
    sombra.setColor(0x99000000);
    sombra.setMaskFilter(new BlurMaskFilter(24 * dp, BlurMaskFilter.Blur.NORMAL));
    // A blurred shadow moved 8dp down sits under the box.
    c.drawRoundRect(new RectF(caixa.left, caixa.top + 8 * dp, caixa.right, caixa.bottom + 8 * dp), raio, raio, sombra);

    Paint corpo = new Paint(Paint.ANTI_ALIAS_FLAG);
    corpo.setShader(new LinearGradient(0, caixa.top, 0, caixa.bottom,
        visual == 2 ? new int[] {0xF2303236, 0xF51E1F22, 0xF80F1012}
            : new int[] {0xF22B3E57, 0xF5172435, 0xF80A111B}, null, Shader.TileMode.CLAMP));
    c.drawRoundRect(caixa, raio, raio, corpo);

    // Brilho de cima e reflexo de baixo, recortados pela caixa.
    c.save();
    // Clipping to the rounded box keeps the highlight and the glow inside its corners.
    Path bisel = new Path();
    bisel.addRoundRect(caixa, raio, raio, Path.Direction.CW);
    c.clipPath(bisel);
    Paint topo = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF rf = new RectF(caixa.left - caixa.width() * .1f, caixa.top - caixa.height() * .32f,
        caixa.right + caixa.width() * .1f, caixa.top + caixa.height() * .22f);
    topo.setShader(new LinearGradient(0, rf.top, 0, rf.bottom, 0x33FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
    c.drawOval(rf, topo);
    Paint base = new Paint(Paint.ANTI_ALIAS_FLAG);
    base.setShader(new RadialGradient(caixa.centerX(), caixa.bottom,
        caixa.width() * .6f, visual == 2 ? 0x14FFFFFF : 0x335CD0FF, visual == 2 ? 0x00FFFFFF : 0x005CD0FF, Shader.TileMode.CLAMP));
    c.drawRect(caixa, base);
    c.restore();

    Paint contorno = new Paint(Paint.ANTI_ALIAS_FLAG);
    contorno.setStyle(Paint.Style.STROKE);
    contorno.setStrokeWidth(1.2f * dp);
    contorno.setShader(new LinearGradient(0, caixa.top, 0, caixa.bottom, 0x8CFFFFFF, 0x1AFFFFFF, Shader.TileMode.CLAMP));
    c.drawRoundRect(caixa, raio, raio, contorno);

    String[] t = textosMenu();
    float topoLn = caixa.top + 12 * dp;
    // Ten equal rows inside 12dp margins at the top and bottom.
    float item = (caixa.height() - 24 * dp) / t.length;
    Paint risca = new Paint();
    risca.setColor(0x1AFFFFFF);
    for (int i = 0; i < t.length; i++) {
      float top = topoLn + i * item;
      itens[i] = new RectF(caixa.left, top, caixa.right, top + item);
      if (i > 0) c.drawRect(caixa.left + 20 * dp, top, caixa.right - 20 * dp, top + Math.max(1, 0.6f * dp), risca);
      boolean ajuste = i >= 1 && i <= 3;
      // Splits the name from the value on the three spaces that textosMenu puts in; rows without
      // them give one part, and only the name is drawn.
      String[] quebra = t[i].split(" {3}");
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      p.setTypeface(i == 0 ? DesenhoAero.SISTEMA : Typeface.DEFAULT);
      p.setTextSize(Math.min(15 * dp, item * 0.40f));
      p.setColor(i == t.length - 1 ? 0xFFFF7B72 : i == 0 ? (visual == 2 ? 0xFFFFFFFF : 0xFF5CD0FF) : 0xFFF7FAFF);
      float centro = topoLn + i * item + item / 2 + p.getTextSize() * .36f;
      c.drawText(quebra[0], caixa.left + 22 * dp, centro, p);
      if (quebra.length > 1) {
        Paint pd = new Paint(p);
        pd.setTypeface(Typeface.DEFAULT);
        pd.setColor(0xA6F7FAFF);
        pd.setTextAlign(Paint.Align.RIGHT);
        // The minus is U+2212, spaced from the value like the plus.
        String ajLn = ajuste ? "\u2212    " + quebra[1] + "    +" : quebra[1];
        // For rows 1 to 3, meioAjuste gets the center of this right-aligned text; it stays 0 until
        // the cristal or minimalist menu has been drawn at least once.
        c.drawText(ajLn, caixa.right - 22 * dp, centro, pd);
        // O meio do texto do valor separa o lado que diminui do que aumenta.
        if (ajuste)
          meioAjuste[i] = caixa.right - 22 * dp - pd.measureText(ajLn) / 2;
      }
    }
  }

  /**
   * A tap outside the box only closes the menu; a tap inside finds its row and then applies that
   * row's action.
   */
  private void tocarMenu(float x, float y) {
    RectF caixa = caixaMenu();
    // Closes without vibrating or saving.
    if (!caixa.contains(x, y)) { menuAberto = false; invalidate(); return; }
    int iToque = -1;
    // itens stays null until the menu is drawn, so the null check keeps an early tap from failing.
    for (int i = 0; i < itens.length; i++) if (itens[i] != null && itens[i].contains(x, y)) iToque = i;

    // Nos ajustes, tocar à direita do meio aumenta e à esquerda diminui.
    boolean mais = visual == 0 || iToque < 0 || meioAjuste[iToque] <= 0 ? x > caixa.centerX() : x > meioAjuste[iToque];
    // In cristal, if the value's center is at 900 px, a tap at 950 increases and one at 850
    // decreases; classic, a tap outside any row, or an unmeasured row splits at the box center
    // instead.
    switch (iToque) {
      case 0:
        menuAberto = false;
        break;
      case 1:
        // Steps of 0.1 between 0.2 and 1: 0.80 goes to 0.90, then 1.0, and then stays at 1.0.
        opacidade = Math.max(.2f, Math.min(1f, opacidade + (mais ? .1f : -.1f)));
        break;
      case 2:
        // The radius depends on tamanho, so the bitmaps must be rebuilt at the new scale.
        tamanho = Math.max(.6f, Math.min(1.5f, tamanho + (mais ? .1f : -.1f)));
        redesenhar();
        break;
      case 3:
        zonaMorta = Math.max(0f, Math.min(0.30f, zonaMorta + (mais ? .05f : -.05f)));
        // Rounding to a multiple of 0.05 removes float drift from repeated steps, so 0.1 + 0.05 is
        // stored as exactly 0.15.
        zonaMorta = Math.round(zonaMorta * 20) / 20f;
        break;
      case 4:
        vibrar = !vibrar;
        break;
      case 5:
        // Cycles 0 → 1 → 2 → 0 and rebuilds every bitmap in the new style.
        visual = (visual + 1) % VISUAIS.length;
        redesenhar();
        break;
      case 6:
        escondidos = !escondidos;
        menuAberto = false;
        break;
      case 7:
        // Snapshots the positions and closes the menu, so the next touches go to editar.
        comecarEdicao();
        break;
      case 8:
        // Restores every default position and the size; opacity, dead zone, vibration and visual
        // are left as they are.
        for (Controle k : controles) { k.dx = k.dx0; k.dy = k.dy0; }
        tamanho = 1f;
        redesenhar();
        break;
      case 9:
        menuAberto = false;
        // The menu is closed before the exit request is sent.
        saida.sair();
        break;
      default:
        // A tap inside the box but on no row neither vibrates nor saves.
        return;
    }
    // Every handled row vibrates, saves all settings and repaints.
    tique();
    gravar();
    invalidate();
  }

  // Uma vibração curta a cada toque aceito.
  private void tique() {
    // API 29 and later use the predefined tick; older versions use a 12 ms one-shot at amplitude
    // 90 out of 255.
    if (!vibrar || vibrador == null) return;
    if (Build.VERSION.SDK_INT >= 29) vibrador.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
    else vibrador.vibrate(VibrationEffect.createOneShot(VIBRAR_CURTO, 90));
  }

  /** Liga ou desliga o botão de voltar ao lançador. */
  void previa(boolean ligado) {
    // Only switches whether the pill is drawn; onDraw sets or clears its touch area.
    previa = ligado;
    invalidate();
  }

  // --- toque ------------------------------------------------------------------------

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    // The action index finds the pointer that went down or up, while pointer ids stay stable
    // across events.
    int acao = e.getActionMasked();
    int i = e.getActionIndex();

    // Um dedo que cai sobre o troféu fica com ele.
    if ((acao == MotionEvent.ACTION_DOWN || acao == MotionEvent.ACTION_POINTER_DOWN)
        && GameActivity.tocarTrofeu(e.getX(i), e.getY(i))) return true;

    // Any new first finger brings back the auto-hidden controls, and the same event is still
    // handled below.
    if (autoEscondidos && acao == MotionEvent.ACTION_DOWN) {
      autoEscondidos = false;
      invalidate();
    }

    // Only the first finger of a gesture reaches tocarMenu, using pointer 0.
    if (menuAberto) {
      if (acao == MotionEvent.ACTION_DOWN)
        tocarMenu(e.getX(), e.getY());
      return true;
    }
    // The launcher pill answers only to a gesture's first finger.
    if (acao == MotionEvent.ACTION_DOWN && !editando && btLancador.contains(e.getX(), e.getY())) {
      tique();
      saida.sair();
      return true;
    }
    // Edit mode takes every event, and the controls get nothing from it.
    if (editando) return editar(e);

    switch (acao) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
        // Each new finger either claims a control or becomes the screen finger.
        apertar(e.getPointerId(i), e.getX(i), e.getY(i));
        break;

      case MotionEvent.ACTION_MOVE:
        // A move event carries every pointer, so every held control is updated.
        for (int d = 0; d < e.getPointerCount(); d++)
          mover(e.getPointerId(d), e.getX(d), e.getY(d));
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        soltar(e.getPointerId(i));
        break;

      case MotionEvent.ACTION_CANCEL:
        soltarTudo();
        break;
    }
    // The state is sent and redrawn after every event, even when nothing changed.
    enviar();
    invalidate();
    return true;
  }

  /**
   * Gives a new finger at most one control; a finger that lands on no control becomes the screen
   * finger if none exists.
   */
  private void apertar(int dedo, float x, float y) {
    // O menu ganha sempre; entre os outros, o mais perto em relação ao próprio raio.
    Controle ganhou = null;
    // Lower is better; the value is the distance divided by the control's radius.
    float melhor = Float.MAX_VALUE;
    // Scans from the end, so the menu, added last, is tested first.
    for (int i = controles.size() - 1; i >= 0; i--) {
      Controle c = controles.get(i);
      if (c.tipo != Tipo.MENU && !visiveis()) continue;
      // A control already held by another finger cannot be taken, and the point must fall inside
      // the enlarged hit area.
      if (c.dedo >= 0 || !c.dentro(x, y)) continue;

      if (c.tipo == Tipo.MENU) {
        ganhou = c;
        break;
      }
      // Normalizing by radius favors large targets: a finger 30 px from a 30 px button scores 1.0
      // and loses to one 60 px from a 74 px stick, which scores about 0.81.
      float d = (float) Math.hypot(x - c.cx(), y - c.cy()) / Math.max(1f, c.raio());
      if (d < melhor) {
        melhor = d;
        ganhou = c;
      }
    }

    // The loop runs once when a control won and not at all otherwise.
    List<Controle> acertados = ganhou == null ? Collections.<Controle>emptyList() : Collections.singletonList(ganhou);
    for (Controle c : acertados) {
      if (c.tipo == Tipo.MENU) {
        // While the menu is open no finger is seen lifting, so the held controls are released now.
        soltarTudo();
        // The menu takes no finger, so later moves and lifts of this finger are ignored.
        menuAberto = true;
        tique();
        return;
      }
      // The control now follows this pointer id until soltar or soltarTudo.
      c.dedo = dedo;
      if (c.tipo == Tipo.ANALOGICO) {
        // Dois toques rápidos no analógico apertam o botão dele.
        long agora = System.currentTimeMillis();
        // A second down within 280 ms of the previous one on the same stick sets apertado, so
        // enviar ORs its bits until the finger lifts.
        if (agora - c.ultimoToque < 280) c.apertado = true;
        c.ultimoToque = agora;
        // inicio and the peak start fresh for the quick-flick check in soltar.
        c.inicio = agora;
        c.picoX = 0;
        c.picoY = 0;
      }
      // Applied right away, so the control is pressed or deflected on this down event.
      mover(dedo, x, y);
      tique();
    }

    // Only one finger at a time acts as the screen finger; others landing on empty space are
    // ignored.
    if (ganhou == null && dedoTela < 0) {
      dedoTela = dedo;
      toqueTela(true, x, y);
    }
  }

  /**
   * Updates every control held by this pointer, or sends the screen finger's new position.
   */
  private void mover(int dedo, float x, float y) {
    // The screen finger reports its position and never drives a control.
    if (dedo == dedoTela) {
      toqueTela(true, x, y);
      return;
    }
    for (Controle c : controles) {
      if (c.dedo != dedo) continue;

      // The finger's offset from the control's center, in pixels.
      float px = x - c.cx(), py = y - c.cy();
      switch (c.tipo) {
        case BOTAO:
          // Ao sair do botão, o dedo passa para outro botão livre embaixo dele.
          if (c.dentro(x, y)) c.apertado = true;
          else {
            // Slides the press onto a free button under the finger; over empty space or a held
            // button, the first button stays pressed.
            Controle outro = botaoEm(x, y);
            if (outro != null && outro.dedo < 0) {
              c.dedo = -1;
              c.apertado = false;
              outro.dedo = dedo;
              outro.apertado = true;
              tique();
            }
          }
          break;

        case DIRECIONAL:
          // The inner 18% of the radius is neutral, with no arm.
          final float raioNulo = c.raio() * .18f;
          int braco = 0;
          if (Math.hypot(px, py) > raioNulo) {
            // Screen y grows downward, so a finger straight below gives atan2 = 90°; adding 22.5°
            // centers each sector on its direction: 90 + 360 + 22.5 = 472.5, and mod 360 that is
            // 112.5.
            double ang = (Math.toDegrees(Math.atan2(py, px)) + 360 + 360f / 16) % 360;
            // Um de oito setores de 45 graus, a partir da direita, vira os bits dos braços.
            int setor = (int) Math.floor(ang / 45);
            // Sector 2 then maps to 4 (down); the table walks clockwise from right, and diagonals
            // combine two of the bits 1 up, 2 right, 4 down and 8 left.
            braco = new int[] {2, 6, 4, 12, 8, 9, 1, 3}[setor];
          }
          // Vibrates on entering a new direction, but not when returning to the center.
          if (braco != c.braco && braco != 0) tique();
          c.braco = braco;
          break;

        case ANALOGICO:
          // Travel is 55% of the drawn radius, and the offset is normalized to it.
          float raio = c.raio() * .55f;
          float nx = px / raio, ny = py / raio;
          float dist = (float) Math.hypot(nx, ny);
          // Beyond the travel the direction is kept and the length is held at 1.
          if (dist > 1) {
            nx /= dist;
            ny /= dist;
            dist = 1;
          }
          // Dentro da zona morta fica parado; fora dela a distância é reescalada
          // para ir de 0 a 1 sem salto.
          final float h = zonaMorta;
          // Inside the dead zone the stick reads as centered.
          if (dist <= h) {
            nx = 0;
            ny = 0;
          } else if (h > 0) {
            // With h = 0.10 and dist = 0.55, k = (0.45/0.9)/0.55, which makes the length 0.5; at
            // dist = 1 the length stays 1.
            float k = (dist - h) / (1 - h) / dist;
            nx *= k;
            ny *= k;
          }
          c.kx = nx;
          c.ky = ny;
          // O pico guarda o ponto mais longe alcançado neste toque.
          if (nx * nx + ny * ny > c.picoX * c.picoX + c.picoY * c.picoY) {
            // Compared by squared length, so it keeps the farthest point of this touch.
            c.picoX = nx;
            c.picoY = ny;
          }
          break;

        default:
          // A mini button stays pressed while its finger is down, wherever that finger moves.
          c.apertado = true;
      }
    }
  }

  // O primeiro botão em cuja área de toque o ponto cai.
  private Controle botaoEm(float x, float y) {
    // Only BOTAO entries, in list order, whether visible or not.
    for (Controle c : controles)
      if (c.tipo == Tipo.BOTAO && c.dentro(x, y)) return c;
    return null;
  }

  /**
   * Releases everything held by this pointer; a quick stick flick keeps its peak for a moment
   * instead of snapping to the center.
   */
  private void soltar(int dedo) {
    if (dedo == dedoTela) {
      dedoTela = -1;
      // A lift is reported with coordinates 0, 0.
      saida.toque(false, 0, 0);
    }
    for (Controle c : controles) {
      if (c.dedo != dedo) continue;
      // Freed, so a later finger can claim it.
      c.dedo = -1;
      c.apertado = false;
      c.braco = 0;

      // Um toque rápido no analógico mantém o pico por 70 ms antes de centralizar.
      long agora = System.currentTimeMillis();
      // Applies when the touch lasted under 250 ms and left the dead zone; the delayed task clears
      // it only if no new finger took the stick and no newer release changed soltoEm.
      if (c.tipo == Tipo.ANALOGICO && agora - c.inicio < 250 && (c.picoX != 0 || c.picoY != 0)) {
        c.kx = c.picoX;
        c.ky = c.picoY;
        c.soltoEm = agora;
        postDelayed(() -> {
          if (c.dedo < 0 && c.soltoEm == agora) {
            c.kx = 0;
            c.ky = 0;
            enviar();
            invalidate();
          }
        }, 70);
      } else {
        // A normal release centers the stick at once.
        c.kx = 0;
        c.ky = 0;
      }
    }
  }

  /**
   * Clears every control, including a stick that is still showing a flick peak; reports the screen
   * finger's lift and sends a neutral state.
   */
  private void soltarTudo() {
    for (Controle c : controles) {
      c.dedo = -1;
      c.apertado = false;
      c.braco = 0;
      c.kx = 0;
      c.ky = 0;
    }
    // The lift is sent only when a screen finger existed.
    if (dedoTela >= 0) saida.toque(false, 0, 0);
    dedoTela = -1;
    enviar();
  }

  /**
   * Onde o dedo caiu, em 0~1 do quadro do jogo: o maior retângulo de proporção
   * 1,7647 que cabe na tela, centrado.
   */
  private void toqueTela(boolean aperta, float x, float y) {
    // With w = 2400 and h = 1080, 2400/1.7647 = 1360 is taller than the screen, so jh = 1080 and
    // jw ≈ 1906.
    float w = getWidth(), h = getHeight();
    float jw = w, jh = w / 1.7647059f;
    if (jh > h) {
      jh = h;
      jw = h * 1.7647059f;
    }
    // The frame is centered: ox = (2400 − 1906)/2 ≈ 247, so x = 247 maps to 0; touches on the side
    // bars clamp to 0 or 1.
    float ox = (w - jw) / 2, oy = (h - jh) / 2;
    saida.toque(aperta, Math.max(0, Math.min(1, (x - ox) / jw)),
        Math.max(0, Math.min(1, (y - oy) / jh)));
  }

  /**
   * Builds the whole state from scratch each time; axes rest at 128, and each control adds its
   * bits.
   */
  private void enviar() {
    int btn = 0, lx = 128, ly = 128, rx = 128, ry = 128;
    for (Controle c : controles) {
      if (c.tipo == Tipo.DIRECIONAL) {
        if ((c.braco & 1) != 0) btn |= CIMA;
        if ((c.braco & 2) != 0) btn |= DIREITA;
        if ((c.braco & 4) != 0) btn |= BAIXO;
        if ((c.braco & 8) != 0) btn |= ESQUERDA;
      } else if (c.tipo == Tipo.ANALOGICO) {
        // kx in −1..1 becomes 1..255: −1 gives 1, 0 gives 128 and 1 gives 255.
        int ex = Math.round(128 + c.kx * 127), ey = Math.round(128 + c.ky * 127);
        if (c.esquerdo) {
          lx = ex;
          ly = ey;
        } else {
          rx = ex;
          ry = ey;
        }
        // Set by a double tap, this ORs in the same bit as the matching mini button.
        if (c.apertado) btn |= c.bits;
      } else if (c.apertado) btn |= c.bits;
    }
    botoes = btn;
    saida.controles(btn, lx, ly, rx, ry);
  }

  /**
   * The last mask sent, with no new event needed.
   */
  int botoes() {
    return botoes;
  }

  // =================================================================================
  // Modo de posicionar controles.
  // =================================================================================

  private boolean editar(MotionEvent e) {
    // Uses only the primary pointer: a down picks the Voltar or Desfazer button or the topmost
    // control, a move sets its anchored position, and an up saves.
    float x = e.getX(), y = e.getY();
    switch (e.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        arrastado = null;
        // The buttons are tested before any control, so a control under them cannot be grabbed
        // there.
        if (btVoltar.contains(x, y)) { terminarEdicao(); return true; }
        if (btDesfazer.contains(x, y)) { desfazerEdicao(); return true; }
        // O último da lista desenha por cima, então tem prioridade.
        for (int i = controles.size() - 1; i >= 0; i--) {
          Controle c = controles.get(i);
          if (c.dentro(x, y)) { arrastado = c; break; }
        }
        // Tocar no menu encerra a edição.
        if (arrastado != null && arrastado.tipo == Tipo.MENU) {
          // Unlike terminarEdicao, this leaves the menu closed and saves the positions as they
          // are.
          editando = false;

          arrastado = null;
          gravar();
          tique();
        } else if (arrastado != null) {
          arrastoX = x - arrastado.cx();
          arrastoY = y - arrastado.cy();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (arrastado != null) {
          float nx = x - arrastoX, ny = y - arrastoY;
          // The inverse of cx: with ax = 2, width 2000 px and dp = 2, a center at 1800 px gives dx
          // = (2000 − 1800)/2 = 100.
          if (arrastado.ax != 0)
            nx = arrastado.ax == 1 ? nx - getWidth() / 2f : getWidth() - nx;
          // Stored in dp units, so the position scales with dp on other screens.
          arrastado.dx = nx / dp;

          arrastado.dy = (arrastado.ay != 0 ? getHeight() - ny : ny) / dp;
        }
        break;
      case MotionEvent.ACTION_UP:
        arrastado = null;
        // Each drag is saved on lift.
        gravar();
        break;
    }
    invalidate();
    return true;
  }

  /**
   * Keeps each control's dx and dy at index*2 and index*2+1 for desfazerEdicao.
   */
  private void comecarEdicao() {
    // A new snapshot replaces the previous one each time edit mode starts.
    antesDeEditar = new float[controles.size() * 2];
    for (int i = 0; i < controles.size(); i++) {
      antesDeEditar[i * 2] = controles.get(i).dx;
      antesDeEditar[i * 2 + 1] = controles.get(i).dy;
    }
    editando = true;
    escondidos = false; // mexer em invisível não funciona
    menuAberto = false;
  }

  /**
   * Leaves edit mode for the menu, keeping the new positions and saving them.
   */
  private void terminarEdicao() {
    editando = false;
    arrastado = null;
    menuAberto = true;
    gravar();
    tique();
    invalidate();
  }

  private void desfazerEdicao() {
    // Nothing happens if edit mode never started.
    if (antesDeEditar == null) return;
    for (int i = 0; i < controles.size(); i++) {
      if (i * 2 + 1 >= antesDeEditar.length) break;
      controles.get(i).dx = antesDeEditar[i * 2];
      controles.get(i).dy = antesDeEditar[i * 2 + 1];
    }
    gravar();
    tique();
    invalidate();
  }

  // Voltar do sistema: sai da edição ou fecha o menu; devolve false se não fez nada.
  boolean voltar() {
    // Edit mode is checked before the menu, so back goes from editing to the menu and then closes
    // it.
    if (editando) { terminarEdicao(); return true; }
    if (menuAberto) { menuAberto = false; invalidate(); return true; }
    return false;
  }

  // Os botões Voltar e Desfazer, logo abaixo da faixa do modo de edição.
  private void botoesEdicao(Canvas c) {
    // Sizes and places both buttons on every frame, so their touch rectangles follow the text and
    // the screen width.
    String voltar = "\u2039  " + Tr.t("Voltar");
    String desfazer = Tr.t("Desfazer");
    Paint t = new Paint(Paint.ANTI_ALIAS_FLAG);
    t.setTypeface(DesenhoAero.SISTEMA);
    t.setTextSize(dp * 14f);
    t.setTextAlign(Paint.Align.CENTER);
    // Their center lies below the banner: 74 + 17dp reaches its bottom, plus a 12dp gap and half
    // the 38dp height, which is 122dp from the top.
    float pad = dp * 12, h = dp * 38, y = dp * 74 + dp * 17 + dp * 12 + h / 2;
    float lv = t.measureText(voltar) + dp * 40, ld = t.measureText(desfazer) + dp * 40;
    // The two pills and the 12dp gap between them are centered together.
    float x0 = getWidth() / 2f - (lv + pad + ld) / 2f;
    btVoltar.set(x0, y - h / 2, x0 + lv, y + h / 2);
    btDesfazer.set(btVoltar.right + pad, y - h / 2, btVoltar.right + pad + ld, y + h / 2);
    for (int j = 0; j < 2; j++) {
      RectF r = j == 0 ? btVoltar : btDesfazer;
      Paint b = new Paint(Paint.ANTI_ALIAS_FLAG);
      Paint l = new Paint(Paint.ANTI_ALIAS_FLAG);
      l.setStyle(Paint.Style.STROKE);
      l.setStrokeWidth(dp * 1.2f);
      if (j == 0) {
        b.setColor(0xF2FFFFFF);
        l.setColor(0xFFFFFFFF);
      } else {
        b.setShader(new LinearGradient(0, r.top, 0, r.bottom, 0xD9303236, 0xF0101113, Shader.TileMode.CLAMP));
        l.setColor(0x66FFFFFF);
      }
      Paint caixa = new Paint(Paint.ANTI_ALIAS_FLAG);
      caixa.setColor(0x80000000);
      caixa.setMaskFilter(new BlurMaskFilter(dp * 8, BlurMaskFilter.Blur.NORMAL));
      c.drawRoundRect(new RectF(r.left, r.top + dp * 4, r.right, r.bottom + dp * 4), h / 2, h / 2, caixa);
      c.drawRoundRect(r, h / 2, h / 2, b);
      c.drawRoundRect(r, h / 2, h / 2, l);
      t.setColor(j == 0 ? 0xFF101113 : 0xFFF7FAFF);
      c.drawText(j == 0 ? voltar : desfazer, r.centerX(), r.centerY() + t.getTextSize() * .36f, t);
    }
  }

  // A pílula de voltar ao lançador, medida a cada quadro com o texto atual.
  private void botaoLancador(Canvas c) {
    // Measured and placed on every frame, so btLancador matches the current text.
    String txt = "\u2039  " + Tr.t("Voltar ao lan\u00e7ador");
    Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
    texto.setTypeface(DesenhoAero.SISTEMA);
    texto.setTextSize(dp * 15f);
    texto.setTextAlign(Paint.Align.CENTER);
    float h = dp * 42;
    float lg = texto.measureText(txt) + dp * 48;
    // The pill's bottom edge sits 36dp above the bottom of the screen.
    float cx = getWidth() / 2f, cy = getHeight() - dp * 36 - h / 2;
    btLancador.set(cx - lg / 2f, cy - h / 2, cx + lg / 2f, cy + h / 2);
    Paint sombra = new Paint(Paint.ANTI_ALIAS_FLAG);
    sombra.setColor(0x80000000);
    sombra.setMaskFilter(new BlurMaskFilter(dp * 10, BlurMaskFilter.Blur.NORMAL));
    c.drawRoundRect(new RectF(btLancador.left, btLancador.top + dp * 4,
        btLancador.right, btLancador.bottom + dp * 4), h / 2, h / 2, sombra);
    Paint corpo = new Paint(Paint.ANTI_ALIAS_FLAG);
    corpo.setColor(0xF2FFFFFF);
    c.drawRoundRect(btLancador, h / 2, h / 2, corpo);
    texto.setColor(0xFF101113);
    c.drawText(txt, cx, cy + texto.getTextSize() * .36f, texto);
  }

  // =================================================================================
  // O controle em si.
  // =================================================================================

  private final class Controle {
    /**
     * Part of the "v2." keys, so renaming it loses saved positions.
     */
    final String id; // parte das chaves nas preferências
    final Tipo tipo;
    final int bits; // bits que o controle liga quando apertado
    /**
     * icone and cor are passed to the drawing classes as they are.
     */
    final int icone;
    final int cor;
    /**
     * selo goes to the button drawers, rotulo to the mini and stick drawers.
     */
    final String selo;
    final String rotulo;
    /**
     * Picks which axis pair the stick fills in enviar.
     */
    final boolean esquerdo;
    final int ax, ay; // âncoras (0 esquerda/topo, 1 centro, 2 direita/baixo)

    // Posição em unidades dp, relativa ao canto que a âncora diz.
    float dx, dy;
    /**
     * The defaults restored by "original positions", and the base radius in dp.
     */
    final float dx0, dy0, tam0;

    /**
     * The pointer id that owns the control, or -1 when free.
     */
    int dedo = -1;
    boolean apertado;
    int braco;
    /**
     * kx and ky are the stick offset in −1..1 after the dead zone.
     */
    float kx, ky, picoX, picoY; // deslocamento do analógico e o maior alcançado no toque
    /**
     * Times in milliseconds from System.currentTimeMillis, used for the double tap, the flick
     * check and the delayed recentering.
     */
    long inicio, ultimoToque, soltoEm;

    /**
     * Made by desenhar and freed by reciclar; the stick and dpad also use base, and the dpad uses
     * bracos.
     */
    Bitmap solto, preso, base;
    Bitmap[] bracos;

    /**
     * dx and dy start equal to their defaults until ler loads saved values.
     */
    Controle(String id, Tipo tipo, int bits, int icone, int cor, String selo, String rotulo,
             boolean esquerdo, int ax, int ay, float dx, float dy, float tam0) {
      this.id = id;
      this.tipo = tipo;
      this.bits = bits;
      this.icone = icone;
      this.cor = cor;
      this.selo = selo;
      this.rotulo = rotulo;
      this.esquerdo = esquerdo;
      this.ax = ax;
      this.ay = ay;
      this.dx = this.dx0 = dx;
      this.dy = this.dy0 = dy;
      this.tam0 = tam0;
    }

    // O menu não acompanha o tamanho escolhido.
    float escala() {return tipo == Tipo.MENU ? 1 : tamanho;}

    /**
     * Cross, at 30dp with dp = 3 and tamanho 1.2, gets a radius of 108 px.
     */
    float raio() {return tam0 * dp * escala();}

    /**
     * ax 0 measures from the left, 1 from the center, and any other value from the right edge.
     */
    float cx() {return ax == 0 ? dx * dp : ax == 1 ? getWidth() / 2f + dx * dp : getWidth() - dx * dp;}

    /**
     * ay 0 measures from the top, and any other value from the bottom.
     */
    float cy() {return ay == 0 ? dy * dp : getHeight() - dy * dp;}

    // A área de toque é maior que o círculo desenhado.
    boolean dentro(float x, float y) {
      // Hit radius is 1.2 times the drawn radius for a stick, 1.15 for a button, 1.4 for a mini
      // button and 1.1 for the dpad and menu.
      float fator = tipo == Tipo.ANALOGICO ? 1.2f : tipo == Tipo.BOTAO ? 1.15f : tipo == Tipo.MINI ? 1.4f : 1.1f;
      float raio = raio() * fator;
      float a = x - cx(), b = y - cy();
      return a * a + b * b <= raio * raio;
    }

    /**
     * Rebuilds this control's bitmaps in the current visual at the current radius, after freeing
     * the old ones.
     */
    void desenhar() {
      reciclar();
      switch (tipo) {
        case BOTAO:
          solto = (visual == 2) ? DesenhoMinimal.acao(raio(), icone, cor, selo, false)
              : visual == 1 ? DesenhoAero.acao(raio(), icone, cor, selo, false) : Desenho.acao(raio(), icone, cor, selo, false);
          preso = (visual == 2) ? DesenhoMinimal.acao(raio(), icone, cor, selo, true)
              : visual == 1 ? DesenhoAero.acao(raio(), icone, cor, selo, true) : Desenho.acao(raio(), icone, cor, selo, true);
          break;

        case MINI:
          solto = (visual == 2) ? DesenhoMinimal.mini(raio(), rotulo, false)
              : visual == 1 ? DesenhoAero.mini(raio(), rotulo, false) : Desenho.mini(raio(), rotulo, false);
          preso = (visual == 2) ? DesenhoMinimal.mini(raio(), rotulo, true)
              : visual == 1 ? DesenhoAero.mini(raio(), rotulo, true) : Desenho.mini(raio(), rotulo, true);
          break;

        case DIRECIONAL:
          // Arm -1 draws the bare base, and 0 to 3 draw each arm, which onDraw lays over the base.
          base =(visual == 2) ? DesenhoMinimal.direcional(raio(), -1)
              : visual == 1 ? DesenhoAero.direcional(raio(), -1) : Desenho.direcional(raio(), -1);
          bracos = new Bitmap[4];
          for (int i = 0; i < 4; i++)
            bracos[i] =(visual == 2) ? DesenhoMinimal.direcional(raio(), i)
                : visual == 1 ? DesenhoAero.direcional(raio(), i) : Desenho.direcional(raio(), i);
          break;

        case ANALOGICO:
          // The stick base carries the label, and the knob is half its radius.
          base = (visual == 2) ? DesenhoMinimal.baseAnalogico(raio(), rotulo):
              visual == 1 ? DesenhoAero.baseAnalogico(raio(), rotulo): Desenho.baseAnalogico(raio(), rotulo);
          solto =(visual == 2) ? DesenhoMinimal.topoAnalogico(raio() * .5f, false)
              : visual == 1 ? DesenhoAero.topoAnalogico(raio() * .5f, false) : Desenho.topoAnalogico(raio() * .5f, false);
          preso = (visual == 2) ? DesenhoMinimal.topoAnalogico(raio() * .5f, true)
              : visual == 1 ? DesenhoAero.topoAnalogico(raio() * .5f, true) : Desenho.topoAnalogico(raio() * .5f, true);
          break;

        default: // MENU
          solto = (visual == 2) ? DesenhoMinimal.menu(raio(), false) :
              visual == 1 ? DesenhoAero.menu(raio(), false) : Desenho.menu(raio(), false);
          preso = (visual == 2) ? DesenhoMinimal.menu(raio(), true)
              : visual == 1 ? DesenhoAero.menu(raio(), true) : Desenho.menu(raio(), true);
      }
    }

    // Libera os bitmaps antes de desenhar de novo.
    void reciclar() {
      // Frees each cached bitmap before new ones replace them.
      for (Bitmap b : new Bitmap[] {solto, preso, base})
        if (b != null) b.recycle();
      if (bracos != null)
        for (Bitmap b : bracos) b.recycle();
      // Nulling the fields lets onDraw skip the control until new bitmaps exist.
      solto = preso = base = null;
      bracos = null;
    }
  }
}
